/*
 * Typed holder for the views of the action_popup layout: the delete, edit and pin text views. The
 * inflate and bind overloads that take no component pass DataBindingUtil's default component on to
 * the overloads that do. Those overloads inflate or bind R.layout.action_popup and return the
 * result as this type. The class is abstract, and a subclass supplies the views through the
 * constructor.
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

import com.prilavel.roomdiscovery.R;

public abstract class ActionPopupBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDeleteEndpoint;

  @NonNull
  public final TextView tvEditEndpoint;

  @NonNull
  public final TextView tvPinEndpoint;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the three views are stored once in final
   * fields and never reassigned.
   */
  protected ActionPopupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDeleteEndpoint, TextView tvEditEndpoint, TextView tvPinEndpoint) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDeleteEndpoint = tvDeleteEndpoint;
    this.tvEditEndpoint = tvEditEndpoint;
    this.tvPinEndpoint = tvPinEndpoint;
  }

  @NonNull
  public static ActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.action_popup, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static ActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; root may be null, in which case
    // no parent supplies layout params.
    return ViewDataBinding.<ActionPopupBinding>inflateInternal(inflater, R.layout.action_popup, root, attachToRoot, component);
  }

  @NonNull
  public static ActionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.action_popup, null, false, component)
   */
  @NonNull
  @Deprecated
  public static ActionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and attachToRoot false, so the view comes back detached and without
    // parent layout params.
    return ViewDataBinding.<ActionPopupBinding>inflateInternal(inflater, R.layout.action_popup, null, false, component);
  }

  public static ActionPopupBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static ActionPopupBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the binding library which binding to build; the cast assumes the view
    // was inflated from action_popup.
    return (ActionPopupBinding)bind(component, view, R.layout.action_popup);
  }
}
