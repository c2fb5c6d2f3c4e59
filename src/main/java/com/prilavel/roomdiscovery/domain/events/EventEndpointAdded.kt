/*
 * Event that wraps one RoomEndpoint in a reassignable property.
 */
package com.prilavel.roomdiscovery.domain.events

import com.prilavel.roomdiscovery.domain.RoomEndpoint

class EventEndpointAdded(var endpoint: RoomEndpoint) {
}
