package com.prilavel.roomdiscovery.data.room_sql;

import android.content.Context;

import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.R;

import java.util.List;

/**
 * Runs endpoint writes off the caller's thread. Every callback runs on the executor's thread, so
 * UI work must be posted back by the listener.
 */
public class DBUtility {

    /**
     * Adds a new {@link RoomEndpoint} into the database via an asynchronous operation.
     * This method checks if an endpoint with the same URL and name already exists
     * before attempting insertion. The operation is run on a background thread.
     * @param newEndpoint The new endpoint to be added.
     * @param endPointCallback The callback to be notified of the success or failure of the operation.
     * @param context The application context, used for fetching string resources.
     */
    public static void addEndpoint(final RoomEndpoint newEndpoint,
                                   final EndPointCallback endPointCallback, Context context) {
        // A null url or name on newEndpoint throws inside the task. The returned Future is
        // discarded, so no callback fires.
        App.getThreadPoolExecutor().submit(() -> {
            boolean repeat = false;
            // The duplicate check reads every row. A match needs both url and name equal, so the
            // same url under a different name is still inserted.
            List<RoomEndpoint> endpoints = App.getDb().roomDAO().getAll();
            for (RoomEndpoint e : endpoints) {
                if (newEndpoint.url.equals(e.url) &&
                        newEndpoint.name.equals(e.name)) {
                    endPointCallback.onEndpointAdded(e);
                    repeat = true;
                }
            }
            if (repeat) {
                endPointCallback.onEndpointError(newEndpoint, context.getString(R.string.room_url_exists));
            } else {
                // The new row id is written back because update and delete match rows only by uid.
                // Left at 0, later calls would miss this row.
                long id = App.getDb().roomDAO().insert(newEndpoint);
                newEndpoint.setUid(id);
                endPointCallback.onEndpointAdded(newEndpoint);
            }
        });
    }

    /**
     * Updates an existing {@link RoomEndpoint} in the database via an asynchronous operation.
     * @param endpointToUpdate The endpoint with the new values to be saved.
     * @param endPointCallback The callback to be notified of the success or failure.
     */
    public static void updateEndpoint(final RoomEndpoint endpointToUpdate, EndPointCallback endPointCallback, Context context) {
        App.getThreadPoolExecutor().submit(() -> {
            // Rows are matched on uid. A result of 0 means no stored row has that uid.
            int updatedRows = App.getDb().roomDAO().update(endpointToUpdate);
            if (updatedRows > 0) {
                endPointCallback.onEndpointUpdated(endpointToUpdate);
            } else {
                endPointCallback.onEndpointError(endpointToUpdate, "Failed to update");
            }
        });
    }

    /**
     * Deletes a {@link RoomEndpoint} from the database via an asynchronous operation.
     * @param endpoint The endpoint to be deleted.
     * @param endPointCallback The callback to be notified once the endpoint is deleted.
     */
    public static void deleteEndpoint(final RoomEndpoint endpoint, EndPointCallback endPointCallback, Context context) {
        App.getThreadPoolExecutor().submit(() -> {
            // Deleting a uid that is not stored removes nothing but still reports deletion.
            App.getDb().roomDAO().delete(endpoint);
            endPointCallback.onEndpointDeleted(endpoint);
        });
    }
}
