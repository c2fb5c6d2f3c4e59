/*
 * Binds one RoomEndpoint to a row of the endpoint list. The row's views are looked up once when
 * the holder is created; bind then fills the title, URL, last-use text, favicon and pin marker and
 * routes click and long press to the listener. The stripe color depends only on the row position,
 * and the pin marker is read from the stored pinned set on every bind.
 */
package com.prilavel.roomdiscovery.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

import java.util.Calendar;
import java.util.Locale;

public class EndpointViewHolder extends RecyclerView.ViewHolder {

    private ConstraintLayout container;
    private View decorView;
    private ImageView ivFavicon;
    private TextView titleTV;
    private ImageView ivPin;
    /**
     * Anchor view passed to the long-press listener, where ListFragment attaches its popup menu.
     */
    private View helper;
    private TextView urlTV;
    private TextView lastUseTV;

    public EndpointViewHolder(View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.container);
        decorView = itemView.findViewById(R.id.decorView);
        ivFavicon = itemView.findViewById(R.id.ivFavicon);
        titleTV = itemView.findViewById(R.id.title);
        ivPin = itemView.findViewById(R.id.ivPin);
        helper = itemView.findViewById(R.id.popupHelper);
        urlTV = itemView.findViewById(R.id.tvURL);
        lastUseTV = itemView.findViewById(R.id.tvLastUse);
    }

    public void bind(RoomEndpoint endpoint, int position, OnRoomClickListener roomClickListener) {
        // A timestamp of -1 means the endpoint was never used and shows "Never"; any other value
        // is formatted as a date.
        String textDate = endpoint.timestamp == -1L
                ? "Never" : getDate(endpoint.timestamp);

        setDecorColor(container.getContext(), position);

        // GONE removes the favicon's space so the title moves over, while the pin below uses
        // INVISIBLE and keeps its space.
        if (endpoint.getFavicon() != null) {
            ivFavicon.setVisibility(View.VISIBLE);
            ivFavicon.setImageBitmap(endpoint.getFavicon());
        } else {
            ivFavicon.setVisibility(View.GONE);
        }

        PreferenceHelper preferenceHelper = new PreferenceHelper(container.getContext());
        // Pinned ids are stored as strings, so the uid is converted before the lookup.
        if (preferenceHelper.getPinedEndpoints().contains(String.valueOf(endpoint.uid))) {
            ivPin.setVisibility(View.VISIBLE);
        } else {
            ivPin.setVisibility(View.INVISIBLE);
        }
        titleTV.setText(endpoint.name);
        urlTV.setText(endpoint.url);
        lastUseTV.setText(container.getContext().getString(R.string.text_last_use, textDate));

        container.setOnClickListener(view -> roomClickListener.onRoomClick(endpoint.uid));
        // Returning true consumes the long press, so the plain click handler does not also run.
        container.setOnLongClickListener(view -> {
            roomClickListener.onRoomLongClick(helper, endpoint.uid, endpoint.name);
            return true;
        });
    }

    // Cycles the decor stripe through four colors by list position
    private void setDecorColor(Context context, int position) {
        int color;
        // Example: positions 0, 1, 2, 3, 4 give violet, blue, green, accent, violet; only a
        // negative remainder, such as from position -1, reaches the transparent default.
        switch (position % 4) {
            case 1:
                color = context.getColor(R.color.colorBlue);
                break;
            case 2:
                color = context.getColor(R.color.colorGreen);
                break;
            case 3:
                color = context.getColor(R.color.colorAccent);
                break;
            case 0:
                color = context.getColor(R.color.colorViolet);
                break;
            default:
                color = Color.TRANSPARENT;
        }
        decorView.setBackgroundColor(color);
    }

    /**
     * Formats epoch milliseconds as day-month-year with 24-hour time in the device's default time
     * zone.
     */
    private String getDate(long timestamp) {
        Calendar cal = Calendar.getInstance(Locale.ENGLISH);
        cal.setTimeInMillis(timestamp);
        return DateFormat.format("dd-MM-yyyy HH:mm", cal).toString();
    }

}
