/*
 * Declares the three buttons of the appearance layout as fields. The static inflate and bind
 * methods hand the layout id to ViewDataBinding, which builds the concrete binding and fills the
 * fields through this constructor. The overloads without a component argument only add
 * DataBindingUtil's default component before delegating.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.button.MaterialButton;

import com.prilavel.roomdiscovery.R;

/**
 * Binding for R.layout.fragment_appearence: its views with an id, assigned once in the constructor.
 */
public abstract class FragmentAppearenceBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnDark;

  @NonNull
  public final MaterialButton btnLight;

  @NonNull
  public final MaterialButton btnSystem;

  /**
   * Only subclasses call this, passing the views in parameter order. _localFieldCount is the
   * number of observable fields to track; the shown subclass passes 0.
   */
  protected FragmentAppearenceBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnDark,
      MaterialButton btnLight,
      MaterialButton btnSystem) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnDark = btnDark;
    this.btnLight = btnLight;
    this.btnSystem = btnSystem;
  }

  /**
   * With attachToRoot false, root still supplies layout parameters for the inflated top-level
   * view. With true, the view is also added to root.
   */
  @NonNull
  public static FragmentAppearenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_appearence, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAppearenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentAppearenceBinding>inflateInternal(inflater, R.layout.fragment_appearence, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAppearenceBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so top-level layout attributes that need one are not applied.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_appearence, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAppearenceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentAppearenceBinding>inflateInternal(inflater, R.layout.fragment_appearence, null, false, component);
  }

  /**
   * Wraps a view that is already inflated instead of inflating a new one; the view must come from
   * fragment_appearence.
   */
  public static FragmentAppearenceBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentAppearenceBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentAppearenceBinding)bind(component, view, R.layout.fragment_appearence);
  }
}
