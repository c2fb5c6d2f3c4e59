/*
 * Abstract Room database whose single accessor hands out the RoomEndpointDao.
 */
package com.prilavel.roomdiscovery.data.room_sql;

import androidx.room.RoomDatabase;

public abstract class AppDatabase extends RoomDatabase {
    public abstract RoomEndpointDao roomDAO();
}
