/*
 * Single query an implementer answers to report whether upward scrolling is still possible.
 */
package com.prilavel.roomdiscovery.ui;

public interface ScrollableCallback {
	boolean canScrollUp();
}
