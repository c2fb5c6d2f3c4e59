/*
 * SwipeRefreshLayout subclass that can hold a ScrollableCallback set through setChildScrollable,
 * while canChildScrollUp returns the base class answer unchanged.
 */
package com.prilavel.roomdiscovery.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SwipeRefreshLayoutImpl extends SwipeRefreshLayout {

	private ScrollableCallback scrollableCallback;

	public SwipeRefreshLayoutImpl(Context context) {
		super(context);
	}

	public SwipeRefreshLayoutImpl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Replaces any earlier callback; null is accepted.
	 */
	public void setChildScrollable(ScrollableCallback scrollable) {
		this.scrollableCallback = scrollable;
	}

	@Override
	public boolean canChildScrollUp() {
		return super.canChildScrollUp();
	}
}
