/*
 * Event carrying a list of RoomEndpoints. The constructor replaces the empty default, so getList
 * returns exactly the list passed in, null included.
 */
package com.prilavel.roomdiscovery.events;

import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;

import java.util.ArrayList;
import java.util.List;

public class EventEndpointsLoaded {
    private List<RoomEndpoint> list = new ArrayList<>();

    public EventEndpointsLoaded(List<RoomEndpoint> list) {
        this.list = list;
    }

    public List<RoomEndpoint> getList() {
        return list;
    }
}
