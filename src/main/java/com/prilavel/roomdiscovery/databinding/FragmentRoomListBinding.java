/*
 * Exposes the room list screen's nine views with ids as final fields, among them the search field,
 * its TextInputLayout, the RecyclerView, the toolbar and several buttons. Callers get an instance
 * only through the static inflate and bind methods, which pass R.layout.fragment_room_list to
 * ViewDataBinding. The library then builds the concrete subclass, which calls the protected
 * constructor with the views it found.
 */
package com.prilavel.roomdiscovery.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import com.prilavel.roomdiscovery.R;

/**
 * Binding for R.layout.fragment_room_list: its views with an id, assigned once in the constructor.
 */
public abstract class FragmentRoomListBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnClearList;

  @NonNull
  public final MaterialButton btnSearch;

  @NonNull
  public final MaterialButton btnSettings;

  @NonNull
  public final TextInputEditText etSearch;

  @NonNull
  public final FloatingActionButton floatingAddUrl;

  @NonNull
  public final LinearLayout framelayoutMessage;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextInputLayout textInputLayout;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Parameters arrive in a fixed order that the subclass's casts of slots 1 to 9 must match.
   * Reordering either side swaps which view lands in which field.
   */
  protected FragmentRoomListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnClearList,
      MaterialButton btnSearch,
      MaterialButton btnSettings,
      TextInputEditText etSearch,
      FloatingActionButton floatingAddUrl,
      LinearLayout framelayoutMessage,
      RecyclerView recycler,
      TextInputLayout textInputLayout,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnClearList = btnClearList;
    this.btnSearch = btnSearch;
    this.btnSettings = btnSettings;
    this.etSearch = etSearch;
    this.floatingAddUrl = floatingAddUrl;
    this.framelayoutMessage = framelayoutMessage;
    this.recycler = recycler;
    this.textInputLayout = textInputLayout;
    this.toolbar = toolbar;
  }

  /**
   * Uses the default component, which is whatever DataBindingUtil.setDefaultComponent last stored
   * and may be null.
   */
  @NonNull
  public static FragmentRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_room_list, root, attachToRoot, component)
   */
  @NonNull
  @Deprecated
  public static FragmentRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // All inflate overloads end here with the layout id, from which the library picks the concrete
    // binding class to build.
    return ViewDataBinding.<FragmentRoomListBinding>inflateInternal(inflater, R.layout.fragment_room_list, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view's layout parameters stay unset until a caller adds it to
   * a container.
   */
  @NonNull
  public static FragmentRoomListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.inflate(inflater, R.layout.fragment_room_list, null, false, component)
   */
  @NonNull
  @Deprecated
  public static FragmentRoomListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentRoomListBinding>inflateInternal(inflater, R.layout.fragment_room_list, null, false, component);
  }

  /**
   * Builds the binding around an existing view tree instead of inflating a new one.
   */
  public static FragmentRoomListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * @Deprecated Use DataBindingUtil.bind(view, component)
   */
  @Deprecated
  public static FragmentRoomListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the library returning a binding made for this layout id.
    return (FragmentRoomListBinding)bind(component, view, R.layout.fragment_room_list);
  }
}
