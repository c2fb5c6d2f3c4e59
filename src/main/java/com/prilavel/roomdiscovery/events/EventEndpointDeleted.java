/*
 * Event carrying a deleted RoomEndpoint, posted by EndpointListViewModel before it drops that
 * endpoint from its list.
 */
package com.prilavel.roomdiscovery.events;

import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

public class EventEndpointDeleted {
    private RoomEndpoint endpoint;

    public EventEndpointDeleted(RoomEndpoint endpoint) {
        this.endpoint = endpoint;
    }

    public RoomEndpoint getEndpoint() {
        return endpoint;
    }
}
