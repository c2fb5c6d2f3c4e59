/*
 * Holds the settings screen's views, two ImageViews and four LinearLayout rows, as final fields
 * set once by the protected constructor. Instances come from the static inflate and bind methods,
 * which name R.layout.fragment_settings and let ViewDataBinding create the concrete subclass. The
 * overloads without a component argument add DataBindingUtil's default component first.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilavel.roomdiscovery.R;

/**
 * Binding for R.layout.fragment_settings: its views with an id, assigned once in the constructor.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageView ivSettings;

  @NonNull
  public final LinearLayout lineAbout;

  @NonNull
  public final LinearLayout lineAdditionalSettings;

  @NonNull
  public final LinearLayout lineNetworkSettings;

  @NonNull
  public final LinearLayout lineTheme;

  /**
   * The view order here is the order in which the subclass casts slots 1 to 6, so both must change
   * together.
   */
  protected FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack,
      ImageView ivSettings,
      LinearLayout lineAbout,
      LinearLayout lineAdditionalSettings,
      LinearLayout lineNetworkSettings,
      LinearLayout lineTheme) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.ivSettings = ivSettings;
    this.lineAbout = lineAbout;
    this.lineAdditionalSettings = lineAdditionalSettings;
    this.lineNetworkSettings = lineNetworkSettings;
    this.lineTheme = lineTheme;
  }

  /**
   * When attachToRoot is true, the inflated tree is added to root, and the returned binding still
   * refers to the layout's own root view rather than to root.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_settings, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, leaving the caller to add the root view to a
   * container.
   */
  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_settings, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  /**
   * Use this when the view tree already exists and only the binding is needed.
   */
  public static FragmentSettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // Throws ClassCastException if the library hands back a binding of another type.
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
