/*
 * Typed holder for the common_alert_dialog layout, exposing a title, a subtitle, a cancel button
 * and a positive button. The component-free inflate and bind overloads fetch DataBindingUtil's
 * default component and delegate to the overloads that take one. Those call ViewDataBinding with
 * R.layout.common_alert_dialog and return this type. The class is abstract; a subclass hands the
 * four views to the constructor.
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
import com.prilavel.roomdiscovery.R;

public abstract class CommonAlertDialogBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnPositive;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView title;

  /**
   * Each view is stored once in a final field, so callers can set text and click listeners on them
   * directly after binding.
   */
  protected CommonAlertDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnCancel, MaterialButton btnPositive, TextView subtitle, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCancel = btnCancel;
    this.btnPositive = btnPositive;
    this.subtitle = subtitle;
    this.title = title;
  }

  @NonNull
  public static CommonAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same call as the four-argument overload, with the default component filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.common_alert_dialog, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static CommonAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the view to root; a null root means no parent layout params are
    // applied.
    return ViewDataBinding.<CommonAlertDialogBinding>inflateInternal(inflater, R.layout.common_alert_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static CommonAlertDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.common_alert_dialog, null, false, component)
   */
  @NonNull
  @Deprecated
  public static CommonAlertDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null root and attachToRoot false return the dialog view unattached, which suits handing it
    // to a dialog afterwards.
    return ViewDataBinding.<CommonAlertDialogBinding>inflateInternal(inflater, R.layout.common_alert_dialog, null, false, component);
  }

  public static CommonAlertDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static CommonAlertDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from common_alert_dialog, since the layout id
    // chooses the binding class.
    return (CommonAlertDialogBinding)bind(component, view, R.layout.common_alert_dialog);
  }
}
