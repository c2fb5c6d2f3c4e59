package com.prilavel.roomdiscovery.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.util.Log;

import androidx.annotation.NonNull;

import com.prilavel.roomdiscovery.events.EventConnectionAvailable;
import com.prilavel.roomdiscovery.events.EventConnectionLost;

import java.util.HashSet;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Posts EventBus events when a matching network appears or is lost. The app must hold the network
 * state permission for these calls.
 */
@SuppressLint("MissingPermission")
public class ConnectionStateMonitor extends ConnectivityManager.NetworkCallback {

    private static final String TAG = "ConnectionStateMonitor";
    private ConnectivityManager connectivityManager;
    private boolean isNetworkAvailable;
    private final Set<Network> availableNetworks = new HashSet<>();

    /**
     * Matches internet-capable networks on either Wi-Fi or cellular, since transport types are
     * combined as alternatives.
     */
    private final NetworkRequest networkRequest = new NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
            .build();

    public ConnectionStateMonitor() {

    }

    /**
     * Must be called before checkNetworkAvailable or isNetworkAvailable, since
     * connectivityManager is null until then.
     */
    public void enable(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Snapshot taken once, before registering. The callbacks below never update this flag.
        isNetworkAvailable = checkNetworkAvailable();
        connectivityManager.registerNetworkCallback(networkRequest, this);
    }


    public boolean checkNetworkAvailable() {
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        return  activeNetwork != null && activeNetwork.isConnected();
    }

    public boolean isNetworkAvailable() {
        return isNetworkAvailable;
    }


    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        Log.i(TAG, "onAvailable");
        availableNetworks.add(network);
        // May fire once per matching network, so several available events can arrive in a row.
        EventBus.getDefault().post(new EventConnectionAvailable());
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        Log.i(TAG, "onLost");
        availableNetworks.remove(network);
        // The connection is lost only when no other matching network is still up
        if (!availableNetworks.isEmpty()) return;
        EventBus.getDefault().post(new EventConnectionLost());
    }


    /**
     * Called when the network the framework connected to for this request
     * changes capabilities but still satisfies the stated need.
     *
     * @param network       The {@link Network} whose capabilities have changed.
     * @param networkCapabilities The new {@link NetworkCapabilities} for this network.
     */
    @Override
    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only logged. No event is posted on capability changes.
        boolean unmetered = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED);
        Log.i(TAG, "onCapabilitiesChanged unmetered = " + unmetered);
    }

}
