/*
 * Receives the result of adding, updating or deleting an endpoint, or an error with a message.
 */
package com.prilavel.roomdiscovery.data.room_sql;

public interface EndPointCallback {
    void onEndpointAdded(RoomEndpoint endpoint);
    void onEndpointUpdated(RoomEndpoint endpoint);
    void onEndpointDeleted(RoomEndpoint endpoint);
    void onEndpointError(RoomEndpoint endpoint, String errorMessage);
}
