/*
 * Event object carrying whether kiosk mode was switched on or off.
 */
package com.prilavel.roomdiscovery.domain.events;

public class EventKioskModeChanged {
    private boolean kioskModeOn;

    public EventKioskModeChanged(boolean kioskModeOn) {
        this.kioskModeOn = kioskModeOn;
    }

    public boolean isKioskModeOn() {
        return kioskModeOn;
    }
}
