/*
 * Event pairing the RoomEndpoint that a database operation failed on with its error message,
 * posted from EndpointListViewModel's endpoint callback.
 */
package com.prilavel.roomdiscovery.events;

import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

public class EventEndpointDaoError {
    RoomEndpoint endpoint;
    String message;

    public EventEndpointDaoError(RoomEndpoint endpoint, String message) {
        this.endpoint = endpoint;
        this.message = message;
    }

    public RoomEndpoint getEndpoint() {
        return endpoint;
    }

    public String getMessage() {
        return message;
    }
}
