/*
 * Feeds the endpoint list to a RecyclerView, keeping rows in a SortedList ordered by
 * sortingCallback: pinned endpoints first, then by last-use timestamp, newest first. The pinned
 * uid set is read once at construction and shared by compare, pinEndpoint and unpinEndpoint.
 * Pinning or unpinning changes that set, saves it and re-inserts the row so it moves. Every bind
 * also starts a background thread that later downloads the endpoint's favicon and refreshes that
 * row on the UI thread.
 */
package com.prilavel.roomdiscovery.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SortedList;
import androidx.recyclerview.widget.SortedListAdapterCallback;

import com.prilavel.roomdiscovery.R;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Set;

public class EndpointsAdapter extends RecyclerView.Adapter<EndpointViewHolder> {

    /**
     * Delay in milliseconds before each favicon request: 30 000 ms.
     */
    private static final int FAVICON_TIMEOUT = 30 * 1000;

    private final SortedList<RoomEndpoint> items;
    private final OnRoomClickListener roomClickListener;
    private Activity activity;
    private PreferenceHelper preferenceHelper;
    /**
     * Must be loaded before items are added, because compare consults it for every insertion.
     */
    private Set<String> pinedEndpoints;

    public EndpointsAdapter(Activity activity, List<RoomEndpoint> endpoints, OnRoomClickListener roomClickListener) {
        this.activity = activity;
        preferenceHelper = new PreferenceHelper(activity);
        pinedEndpoints = preferenceHelper.getPinedEndpoints();
        // sortingCallback is an instance field initializer, so it is already set when the
        // constructor body runs; addAll then sorts the given endpoints through compare.
        this.items = new SortedList<>(RoomEndpoint.class, sortingCallback);
        items.addAll(endpoints);
        this.roomClickListener = roomClickListener;
    }

    @NonNull
    @Override
    public EndpointViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EndpointViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.endpoint_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull EndpointViewHolder holder, final int position) {
        holder.bind(items.get(position), position, roomClickListener);
        // A fetch starts on every bind, including rebinds caused by notifyItemChanged.
        setFaviconAsync(position);
    }

    // Waits before fetching the endpoint's favicon, then shows it on the UI thread
    private void setFaviconAsync(final int position) {
        // The row's endpoint is taken now: the list may change during the wait
        final RoomEndpoint endpoint = items.get(position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    synchronized (this) {
                        // Waits on the Runnable's own monitor for up to FAVICON_TIMEOUT ms before
                        // the request; an interrupt during the wait ends the thread with a
                        // RuntimeException.
                        wait(FAVICON_TIMEOUT);
                        // Appends the fixed path "/favicon.ico" to the endpoint's stored url.
                        String urlFavicon = endpoint.url + "/favicon.ico";
                        HttpURLConnection connection = (HttpURLConnection) new URL(urlFavicon).openConnection();
                        connection.setDoInput(true);
                        connection.connect();
                        Bitmap bitmapFavicon;
                        try (InputStream input = connection.getInputStream()) {
                            // decodeStream returns null for data it cannot decode, and a null
                            // favicon makes the row hide its icon.
                            bitmapFavicon = BitmapFactory.decodeStream(input);
                        } finally {
                            connection.disconnect();
                        }
                        // Views may only be changed on the UI thread. The index is looked up again
                        // because sorting or pinning may have moved or removed the endpoint since
                        // the fetch started.
                        activity.runOnUiThread(() -> {
                            endpoint.setFavicon(bitmapFavicon);
                            int index = items.indexOf(endpoint);
                            if (index != SortedList.INVALID_POSITION) notifyItemChanged(index);
                        });
                    }
                } catch (IOException e) {
                    // A failed connection or read is only logged, and the row keeps its current
                    // favicon state.
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }).start();
    }

    // Pinned endpoints first, then the most recently used
    private final SortedListAdapterCallback<RoomEndpoint> sortingCallback = new SortedListAdapterCallback<RoomEndpoint>(this) {
        @Override
        public boolean areContentsTheSame(RoomEndpoint oldItem, RoomEndpoint newItem) {
            // Only the URL counts as content, so two versions of an endpoint that differ only in
            // name or timestamp are treated as unchanged.
            return oldItem.url.equals(newItem.url);
        }

        @Override
        public boolean areItemsTheSame(RoomEndpoint item1, RoomEndpoint item2) {
            return item1.uid == item2.uid;
        }

        @Override
        public int compare(RoomEndpoint item1, RoomEndpoint item2) {
            // Example: pinned "4" against unpinned "9" returns -1, so 4 comes first. With equal
            // pin status, timestamps 500 and 200 put the 500 one first, and a never-used -1 sorts
            // after both.
            String uid1 = String.valueOf(item1.uid);
            String uid2 = String.valueOf(item2.uid);

            if (pinedEndpoints.contains(uid1) && !pinedEndpoints.contains(uid2)) {
                return -1;
            }
            if (!pinedEndpoints.contains(uid1) && pinedEndpoints.contains(uid2)) {
                return 1;
            }
            return Long.compare(item2.timestamp, item1.timestamp);
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Adding an already pinned uid leaves the set as it is but still saves it and re-places the
     * row.
     */
    public void pinEndpoint(long uid) {
        pinedEndpoints.add(String.valueOf(uid));
        preferenceHelper.setPinnedEndpoints(pinedEndpoints);
        updateEndpoint(uid);
    }

    public void unpinEndpoint(long endpointUid) {
        pinedEndpoints.remove(String.valueOf(endpointUid));
        preferenceHelper.setPinnedEndpoints(pinedEndpoints);
        updateEndpoint(endpointUid);
    }

    // Re-inserts the endpoint so the sorted list moves it to its new place
    private void updateEndpoint(long endpointUid) {
        // Linear search by uid; an unknown uid changes nothing. The remove-then-add is needed
        // because a SortedList does not reorder an item in place when its sort key changes.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).uid == endpointUid) {
                RoomEndpoint roomEndpoint = items.get(i);
                items.removeItemAt(i);
                items.add(roomEndpoint);
                return;
            }
        }
    }
}
