/*
 * Typed holder for the dialog_add_url layout: a title, URL, name and controller input fields, add
 * and cancel buttons, and a progress bar. Every input comes as a TextInputLayout paired with the
 * TextInputEditText inside it. The inflate and bind overloads without a component delegate with
 * DataBindingUtil's default component. The component overloads inflate or bind
 * R.layout.dialog_add_url and return this type. The class is abstract; DialogAddUrlBindingImpl
 * builds it from the mapped views.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.prilavel.roomdiscovery.R;

public abstract class DialogAddUrlBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnAdd;

  @NonNull
  public final MaterialButton btnCancel;

  /**
   * The edit text holds the typed value, while its TextInputLayout below is the wrapper that shows
   * hints and error text.
   */
  @NonNull
  public final TextInputEditText controllerEditText;

  @NonNull
  public final TextInputLayout controllerTextField;

  /**
   * Same split for the name: nameEditText carries the text and nameTextField the surrounding
   * decoration.
   */
  @NonNull
  public final TextInputEditText nameEditText;

  @NonNull
  public final TextInputLayout nameTextField;

  /**
   * The progress bar is exposed like any other view; this class never changes its visibility.
   */
  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextInputEditText urlEditText;

  @NonNull
  public final TextInputLayout urlTextField;

  /**
   * Parameters come in the same order as the fields, which matches the casts
   * DialogAddUrlBindingImpl performs on its slot array.
   */
  protected DialogAddUrlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnAdd, MaterialButton btnCancel, TextInputEditText controllerEditText,
      TextInputLayout controllerTextField, TextInputEditText nameEditText,
      TextInputLayout nameTextField, ProgressBar progress, TextView title,
      TextInputEditText urlEditText, TextInputLayout urlTextField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnAdd = btnAdd;
    this.btnCancel = btnCancel;
    this.controllerEditText = controllerEditText;
    this.controllerTextField = controllerTextField;
    this.nameEditText = nameEditText;
    this.nameTextField = nameTextField;
    this.progress = progress;
    this.title = title;
    this.urlEditText = urlEditText;
    this.urlTextField = urlTextField;
  }

  @NonNull
  public static DialogAddUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_add_url, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static DialogAddUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; a null root gives no parent layout params.
    return ViewDataBinding.<DialogAddUrlBinding>inflateInternal(inflater, R.layout.dialog_add_url, root, attachToRoot, component);
  }

  @NonNull
  public static DialogAddUrlBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.dialog_add_url, null, false, component)
   */
  @NonNull
  @Deprecated
  public static DialogAddUrlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false return the view detached, ready to be set as a dialog's
    // content.
    return ViewDataBinding.<DialogAddUrlBinding>inflateInternal(inflater, R.layout.dialog_add_url, null, false, component);
  }

  public static DialogAddUrlBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static DialogAddUrlBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from dialog_add_url, since the layout id selects the binding
    // class.
    return (DialogAddUrlBinding)bind(component, view, R.layout.dialog_add_url);
  }
}
