/*
 * An empty class with no fields or methods; only its type carries meaning.
 */
package com.prilavel.roomdiscovery.domain.events

class EventEndpointListUpdate
