/*
 * Typed holder for the dialog_editing_kiosk_mode layout, a dialog with a title, a subtitle, a
 * password input and cancel and continue buttons. The inflate and bind overloads without a
 * component look up DataBindingUtil's default component and pass it on. The overloads that take a
 * component inflate or bind R.layout.dialog_editing_kiosk_mode through ViewDataBinding and return
 * this type. The class is abstract, and a subclass supplies the views through the constructor.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prilavel.roomdiscovery.R;

public abstract class DialogEditingKioskModeBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnContinue;

  /**
   * passwordEditText holds the typed text; passwordTextField is the wrapping TextInputLayout that
   * shows hint, error and end icon.
   */
  @NonNull
  public final TextInputEditText passwordEditText;

  @NonNull
  public final TextInputLayout passwordTextField;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Parameters run in alphabetical order of the view names, and the subclass must pass views in
   * exactly this order.
   */
  protected DialogEditingKioskModeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel, MaterialButton btnContinue, TextInputEditText passwordEditText,
      TextInputLayout passwordTextField, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnContinue = btnContinue;
    this.passwordEditText = passwordEditText;
    this.passwordTextField = passwordTextField;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static DialogEditingKioskModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Identical to the four-argument overload except that the default component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_editing_kiosk_mode, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogEditingKioskModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true attaches the view to root; with a null root no parent layout params apply.
    return ViewDataBinding.<DialogEditingKioskModeBinding>inflateInternal(inflater, R.layout.dialog_editing_kiosk_mode, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEditingKioskModeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut that inflates with no parent and the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_editing_kiosk_mode, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogEditingKioskModeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false return the view unattached, for a dialog to take as its
    // content.
    return ViewDataBinding.<DialogEditingKioskModeBinding>inflateInternal(inflater, R.layout.dialog_editing_kiosk_mode, null, false, component);
  }

  /**
   * Wraps a view that is already inflated, using the default component.
   */
  public static DialogEditingKioskModeBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogEditingKioskModeBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view was inflated from dialog_editing_kiosk_mode, since the layout id
    // picks the binding class.
    return (DialogEditingKioskModeBinding)bind(component, view, R.layout.dialog_editing_kiosk_mode);
  }
}
