/*
 * Event carrying an updated RoomEndpoint, posted by EndpointListViewModel before it copies the new
 * fields onto its listed entry.
 */
package com.prilavel.roomdiscovery.events;

import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

public class EventEndpointUpdated {
    private RoomEndpoint roomEndpoint;

    public EventEndpointUpdated(RoomEndpoint roomEndpoint) {
        this.roomEndpoint = roomEndpoint;
    }

    public RoomEndpoint getRoomEndpoint() {
        return roomEndpoint;
    }
}
