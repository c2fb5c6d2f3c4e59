/*
 * Holds direct references to the seven identified views of R.layout.fragment_about and offers
 * static ways to create the binding. The inflate overloads go through inflateInternal with that
 * layout id, and bind attaches to a view already inflated from it. The shorter overloads fill in
 * DataBindingUtil's default component and call the longer ones. The constructor receives views
 * that are already located and stores them in public final fields, so callers reach them without
 * lookups.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilavel.roomdiscovery.R;

/**
 * Binding for R.layout.fragment_about: its views with an id, assigned once in the constructor.
 */
public abstract class FragmentAboutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnBack;

  @NonNull
  public final ImageButton btnClear;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final ListView listView;

  @NonNull
  public final TextView osVersion;

  @NonNull
  public final TextView version;

  @NonNull
  public final TextView webViewVersion;

  /**
   * The parameters arrive in a fixed order from a subclass's mapped slots; a reordering here must
   * be matched there, or each field would get the wrong view, or a cast would fail.
   */
  protected FragmentAboutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnBack,
      ImageButton btnClear,
      LinearLayout container,
      ListView listView,
      TextView osVersion,
      TextView version,
      TextView webViewVersion) {
    // The superclass is set up before the fields are filled. Once assigned, each field keeps the
    // same view for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnClear = btnClear;
    this.container = container;
    this.listView = listView;
    this.osVersion = osVersion;
    this.version = version;
    this.webViewVersion = webViewVersion;
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_about, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id picks what inflateInternal returns, which is why the result is typed as
    // FragmentAboutBinding.
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component, without a parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_about, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentAboutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attach set to false, the view is inflated without a parent.
    return ViewDataBinding.<FragmentAboutBinding>inflateInternal(inflater, R.layout.fragment_about, null, false, component);
  }

  public static FragmentAboutBinding bind(@NonNull View view) {
    // Delegates with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentAboutBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view inflated from fragment_about, since the result is cast to this type.
    return (FragmentAboutBinding)bind(component, view, R.layout.fragment_about);
  }
}
