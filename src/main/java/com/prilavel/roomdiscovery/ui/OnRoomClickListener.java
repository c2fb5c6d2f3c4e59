package com.prilavel.roomdiscovery.ui;

import android.view.View;

/**
 * Row callbacks are keyed by room uid. A long press also passes the name for the delete prompt.
 */
public interface OnRoomClickListener {
    void onRoomClick(long id);
    void onRoomLongClick(View view, long id, String name);
}
