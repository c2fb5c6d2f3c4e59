/*
 * Event carrying a single flag that says whether admin access was enabled.
 */
package com.prilavel.roomdiscovery.events;

public class EventEnabledAdmin {
    private boolean isEnabled;

    public EventEnabledAdmin(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
