/*
 * Marker event with no data, signalling that a connection became available.
 */
package com.prilavel.roomdiscovery.events;

public class EventConnectionAvailable {
    public EventConnectionAvailable() {}
}
