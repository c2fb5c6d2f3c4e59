/*
 * Tracks whether an internet-capable Wi-Fi or cellular network is up and pushes changes to
 * registered observers. getInstance creates the instance on its first call and returns it
 * afterwards. enable(Context) seeds isNetworkAvailable from the active network and then registers
 * the instance for network callbacks. onAvailable adds a network to a set and reports true; onLost
 * removes it and reports false only once the set is empty. Observers sit in a static list that
 * attach and detach edit and each callback walks.
 */
package com.prilavel.roomdiscovery.data.network;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilavel.roomdiscovery.domain.ConnectionStateObserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Lint's missing-permission check is turned off for the whole class, which covers
 * getActiveNetworkInfo and registerNetworkCallback.
 */
@SuppressLint("MissingPermission")
public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {
    private static final String TAG = ConnectionStateMonitor.class.getSimpleName();

    private static ConnectionStateMonitor INSTANCE;

    /**
     * Static, so the list is held at class level rather than per instance, and each callback walks
     * it in attach order.
     */
    private static List<ConnectionStateObserver> observers = new ArrayList<>();

    /**
     * Transport types in one request are alternatives, so this matches any internet-capable
     * network that runs over either Wi-Fi or cellular.
     */
    private final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build();

    private ConnectivityManager connectivityManager;
    private boolean isNetworkAvailable;
    /**
     * Networks reported by onAvailable and not yet lost; onLost derives the flag from whether this
     * set is empty.
     */
    private final Set<Network> availableNetworks = new HashSet<>();

    public static ConnectionStateMonitor getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new ConnectionStateMonitor();
        }

        return INSTANCE;
    }

    private ConnectionStateMonitor() { }

    /**
     * The contains check keeps each observer in the list once, so attaching it twice still gives
     * one notification per event.
     */
    public void attachObserver(ConnectionStateObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void detachObserver(ConnectionStateObserver observer) {
        if (observers.contains(observer)) {
            observers.remove(observer);
        }
    }

    /**
     * This must be called before checkNetworkAvailable, because connectivityManager stays null
     * until then. The starting state is read before registering, so it is set before any callback
     * arrives; the callbacks keep it up to date.
     */
    public void enable(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        isNetworkAvailable = checkNetworkAvailable();
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }

    /**
     * Reads the system's active network, not the tracked set, so its answer can differ from the
     * cached flag.
     */
    public boolean checkNetworkAvailable() {
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        Log.i(TAG, "onAvailable");
        availableNetworks.add(network);
        isNetworkAvailable = true;
        for (ConnectionStateObserver observer : observers) {
            observer.onConnectionChange(true);
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        Log.i(TAG, "onLost");
        availableNetworks.remove(network);
        // Example: with Wi-Fi and cellular both in the set, losing Wi-Fi leaves one entry, so the
        // flag stays true and the return below skips the loop.
        isNetworkAvailable = !availableNetworks.isEmpty();
        // This fires when any one matching network drops. Observers get false only when no other
        // matching network is still up.
        if (isNetworkAvailable) return;
        for (ConnectionStateObserver observer : observers) {
            observer.onConnectionChange(false);
        }
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only logs the metered state; neither the flag nor the observers change here.
        final boolean unmetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        Log.i(TAG, "onCapabilitiesChanged unmetered = " + unmetered);
    }
}
