/*
 * Event carrying an added RoomEndpoint, which EndpointListViewModel posts on the default EventBus
 * after a database add.
 */
package com.prilavel.roomdiscovery.events;

import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

public class EventEndpointAdded {
    private RoomEndpoint roomEndpoint;

    public EventEndpointAdded(RoomEndpoint roomEndpoint) {
        this.roomEndpoint = roomEndpoint;
    }

    public RoomEndpoint getRoomEndpoint() {
        return roomEndpoint;
    }
}
