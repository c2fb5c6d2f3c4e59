/*
 * Declares the endpoint table's operations: list all rows, fetch rows by ids, and insert, delete
 * or update one row.
 */
package com.prilavel.roomdiscovery.data.room_sql;

import java.util.List;

public interface RoomEndpointDao {
    List<RoomEndpoint> getAll();

    List<RoomEndpoint> loadAllByIds(int[] endpointIds);

    long insert(RoomEndpoint endpoint);

    void delete(RoomEndpoint endpoint);

    int update(RoomEndpoint endpoint);
}
