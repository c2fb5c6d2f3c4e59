/*
 * Gives the web screen's thirteen views with ids typed, final fields: the btnBack and btnFinish
 * ImageButtons, the refresh and settings buttons, the error container, the WebErrorLayout and
 * WebLoadingLayout views, a ProgressBar, two TextViews and the WebView. Code gets an instance from
 * the static inflate and bind methods, which pass R.layout.web_activity to ViewDataBinding. The
 * library then builds the concrete subclass, which supplies the views through the protected
 * constructor.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.presentation.views.WebErrorLayout;
import com.prilavel.roomdiscovery.presentation.views.WebLoadingLayout;

/**
 * Binding for R.layout.web_activity: its views with an id, assigned once in the constructor.
 */
public abstract class WebActivityBinding extends ViewDataBinding {
  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final ImageButton btnFinish;

  @NonNull
  public final Button btnRefresh;

  @NonNull
  public final Button btnSettings;

  @NonNull
  public final LinearLayout errorContainer;

  /**
   * These are app-defined view types. If the layout holds a view of another type under these ids,
   * the subclass's casts fail.
   */
  @NonNull
  public final WebErrorLayout layoutError;

  @NonNull
  public final WebLoadingLayout layoutLoading;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout swipeHelpContainer;

  @NonNull
  public final TextView textError;

  @NonNull
  public final RelativeLayout toolbar;

  @NonNull
  public final TextView tvRoomName;

  /**
   * Filled from the view with the id webview, whose spelling differs in case from this field's
   * name.
   */
  @NonNull
  public final WebView webView;

  /**
   * Thirteen views arrive in the same order as the subclass's slots 1 to 13, and no argument is
   * checked for null here.
   */
  protected WebActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageButton btnBack,
      ImageButton btnFinish,
      Button btnRefresh,
      Button btnSettings,
      LinearLayout errorContainer,
      WebErrorLayout layoutError,
      WebLoadingLayout layoutLoading,
      ProgressBar progress,
      FrameLayout swipeHelpContainer,
      TextView textError,
      RelativeLayout toolbar,
      TextView tvRoomName,
      WebView webView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnBack = btnBack;
    this.btnFinish = btnFinish;
    this.btnRefresh = btnRefresh;
    this.btnSettings = btnSettings;
    this.errorContainer = errorContainer;
    this.layoutError = layoutError;
    this.layoutLoading = layoutLoading;
    this.progress = progress;
    this.swipeHelpContainer = swipeHelpContainer;
    this.textError = textError;
    this.toolbar = toolbar;
    this.tvRoomName = tvRoomName;
    this.webView = webView;
  }

  /**
   * Delegates with DataBindingUtil's default component, so any component set through
   * DataBindingUtil.setDefaultComponent is applied.
   */
  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.web_activity, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<WebActivityBinding>inflateInternal(inflater, R.layout.web_activity, root, attachToRoot, component);
  }

  /**
   * Creates the tree with no parent, so root-level layout attributes that need one are not
   * applied.
   */
  @NonNull
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.web_activity, null, false, component)
   */
  @NonNull
  @Deprecated
  public static WebActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<WebActivityBinding>inflateInternal(inflater, R.layout.web_activity, null, false, component);
  }

  /**
   * Binds an existing tree, such as a view already set as an activity's content, instead of
   * inflating a new one.
   */
  public static WebActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static WebActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The library chooses and builds the binding for R.layout.web_activity; this method only casts
    // its result.
    return (WebActivityBinding)bind(component, view, R.layout.web_activity);
  }
}
