/*
 * Typed holder for the endpoint_item layout, one row showing a RoomEndpoint with favicon, pin
 * icon, title, URL and last-use text. Besides its views it carries a single bindable variable, the
 * endpoint. Subclasses implement setEndpoint to store the value and schedule a rebind. The inflate
 * and bind overloads resolve R.layout.endpoint_item the same way the other binding classes do,
 * defaulting the component through DataBindingUtil when none is given.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.domain.RoomEndpoint;

public abstract class EndpointItemBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout container;

  /**
   * decorView and popupHelper are plain Views with no content of their own in this class; they are
   * exposed only for layout or anchoring use.
   */
  @NonNull
  public final View decorView;

  @NonNull
  public final ImageView ivFavicon;

  @NonNull
  public final ImageView ivPin;

  @NonNull
  public final LinearLayout layoutTitle;

  @NonNull
  public final View popupHelper;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView tvLastUse;

  @NonNull
  public final TextView tvURL;

  @Bindable
  protected RoomEndpoint mEndpoint;

  /**
   * Only views are passed in; the endpoint starts null until setEndpoint is called.
   */
  protected EndpointItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout container, View decorView, ImageView ivFavicon, ImageView ivPin,
      LinearLayout layoutTitle, View popupHelper, TextView title, TextView tvLastUse,
      TextView tvURL) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.decorView = decorView;
    this.ivFavicon = ivFavicon;
    this.ivPin = ivPin;
    this.layoutTitle = layoutTitle;
    this.popupHelper = popupHelper;
    this.title = title;
    this.tvLastUse = tvLastUse;
    this.tvURL = tvURL;
  }

  /**
   * Implementations must store the value in mEndpoint and request a rebind; the views update on
   * the next pass, not during this call.
   */
  public abstract void setEndpoint(@Nullable RoomEndpoint endpoint);

  @Nullable
  public RoomEndpoint getEndpoint() {
    // Returns what setEndpoint last stored, which is null before the first call or after a null
    // was set.
    return mEndpoint;
  }

  @NonNull
  public static EndpointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.endpoint_item, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static EndpointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the row to root; for list rows the usual call passes the parent with
    // false so layout params apply without attaching.
    return ViewDataBinding.<EndpointItemBinding>inflateInternal(inflater, R.layout.endpoint_item, root, attachToRoot, component);
  }

  @NonNull
  public static EndpointItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.endpoint_item, null, false, component)
   */
  @NonNull
  @Deprecated
  public static EndpointItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and not attached, so the row gets no layout params from a container.
    return ViewDataBinding.<EndpointItemBinding>inflateInternal(inflater, R.layout.endpoint_item, null, false, component);
  }

  public static EndpointItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static EndpointItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view came from endpoint_item, since the layout id picks the binding
    // class.
    return (EndpointItemBinding)bind(component, view, R.layout.endpoint_item);
  }
}
