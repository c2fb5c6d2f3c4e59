/*
 * Marker event with no data, signalling that a connection was lost.
 */
package com.prilavel.roomdiscovery.events;

public class EventConnectionLost {
    public EventConnectionLost() {}
}
