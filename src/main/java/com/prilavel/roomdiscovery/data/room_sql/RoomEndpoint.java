/*
 * Holds one saved endpoint's name, URL, last-use timestamp, service name and room controller, plus
 * a favicon kept only in memory; two instances are equal when their uid matches.
 */
package com.prilavel.roomdiscovery.data.room_sql;

import android.graphics.Bitmap;

import java.util.Objects;

public class RoomEndpoint {

    /**
     * The DAO neither writes nor reads this field, so every endpoint loaded from the database
     * starts with a null favicon.
     */
    public Bitmap favicon;

    /**
     * Stays 0 until set; insert sends 0 as NULL so the table assigns the key.
     */
    public long uid;

    public String name;

    public String url;

    /**
     * Stored in the last_used_timestamp column, which orders the DAO's getAll result.
     */
    public long timestamp;

    public String serviceName;

    public String roomController;

    public RoomEndpoint(String name, String url, long timestamp, String serviceName) {
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
        this.serviceName = serviceName;
    }

    /**
     * The DAO uses this when reading rows. serviceName stays null until set.
     */
    public RoomEndpoint(String name, String roomController, String url, long timestamp) {
        this.name = name;
        this.url = url;
        this.timestamp = timestamp;
        this.roomController = roomController;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        return "RoomEndpoint{" +
                "uid=" + uid +
                ", url='" + url + '\'' +
                ", name='" + name + '\'' +
                ", timestamp=" + timestamp +
                ", serviceName='" + serviceName + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RoomEndpoint endpoint = (RoomEndpoint) o;
        // Two endpoints with the same uid are equal even if name or url differ, and all endpoints
        // still at uid 0 are equal to each other.
        return uid == endpoint.uid;
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid);
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRoomController(String roomController) {
        this.roomController = roomController;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public Bitmap getFavicon() {
        return favicon;
    }

    public void setFavicon(Bitmap favicon) {
        this.favicon = favicon;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
