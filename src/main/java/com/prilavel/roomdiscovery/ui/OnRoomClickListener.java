package com.prilavel.roomdiscovery.ui;

/**
 * Row callbacks are keyed by room uid. A long press also passes the url for the delete prompt.
 */
public interface OnRoomClickListener {
    void onRoomClick(long id);
    void onRoomLongClick(long id, String url);
}
