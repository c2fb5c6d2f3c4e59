/*
 * Discovers rooms on the local network over DNS-SD and keeps the known RoomEndpoints in roomList
 * for observers. startSearching browses three service types, and each instance found gets a TXT
 * record query. The name and URL from that query become a RoomEndpoint saved through DBUtility,
 * and endPointCallback mirrors each database result into roomList and onto the default EventBus.
 * Browse and query handles share one queue, so stopSearching ends them all, and loadEndpoints
 * rebuilds the list from the database.
 */
package com.prilavel.roomdiscovery.model;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.github.druk.dnssd.BrowseListener;
import com.github.druk.dnssd.DNSSD;
import com.github.druk.dnssd.DNSSDBindable;
import com.github.druk.dnssd.DNSSDException;
import com.github.druk.dnssd.DNSSDService;
import com.github.druk.dnssd.QueryListener;
import com.prilavel.roomdiscovery.App;
import com.prilavel.roomdiscovery.data.PreferenceHelper;
import com.prilavel.roomdiscovery.data.room_sql.DBUtility;
import com.prilavel.roomdiscovery.data.room_sql.EndPointCallback;
import com.prilavel.roomdiscovery.data.room_sql.RoomEndpoint;
import com.prilavel.roomdiscovery.events.EventEndpointAdded;
import com.prilavel.roomdiscovery.events.EventEndpointDaoError;
import com.prilavel.roomdiscovery.events.EventEndpointDeleted;
import com.prilavel.roomdiscovery.events.EventEndpointUpdated;
import com.prilavel.roomdiscovery.ui.RoomWebActivity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EndpointListViewModel extends AndroidViewModel implements BrowseListener {

    /**
     * Made anew by startSearching, which must run before any browse or record query uses it.
     */
    private DNSSD dnssd;

    /**
     * One list instance that the callbacks and serviceLost edit in place and then re-post;
     * starting empty keeps getValue non-null for the loops.
     */
    private MutableLiveData<List<RoomEndpoint>> roomList = new MutableLiveData<>();
    private MutableLiveData<RoomEndpoint> currentEndpoint = new MutableLiveData<>();
    private MutableLiveData<Boolean> isSearching = new MutableLiveData<>();


    private static final String TAG = EndpointListViewModel.class.getSimpleName();
    private static final int DELAY_STOP_DISCOVERY = 5000;

    private static final String ROOM_URL = "web_url";
    private static final String ROOM_NAME = "room_name";

    /**
     * Browsed service types; serviceLost also uses them to cut the type off a lost service's name.
     */
    private String[] serviceTypes = {"_prilavel_room._tcp.", "_prilavel_group._tcp.", "_coordinator._tcp."};
    /**
     * Open browse and record-query handles, kept so stopSearching can stop them all.
     */
    private ArrayDeque<DNSSDService> services = new ArrayDeque<>();

    private PreferenceHelper ph;

    public EndpointListViewModel(Application application) {
        super(application);
        ph = new PreferenceHelper(application);
        roomList.setValue(new ArrayList<>());
    }

    public MutableLiveData<List<RoomEndpoint>> getRoomList() {
        return roomList;
    }

    /**
     * Linear scan by uid that returns the first match, or null if none matches.
     */
    public RoomEndpoint findRoomEndpoint(long uid) {
        for (RoomEndpoint endpoint : roomList.getValue()) {
            if (endpoint.uid == uid) {
                return endpoint;
            }
        }
        return null;
    }

    public void setLastUsedRoom(long uid) {
        ph.setLastUsedRoomId(uid);
    }

    public MutableLiveData<RoomEndpoint> getCurrentEndpoint() {
        return currentEndpoint;
    }

    /**
     * Browses only when a search is not already running, but every call schedules its own check on
     * the main thread.
     */
    public void startSearching () {

        if(isSearching.getValue() == null) {
            isSearching.setValue(false);
        }

        if (!isSearching.getValue()) {
            isSearching.postValue(true);
            dnssd = new DNSSDBindable(getApplication());
            for (String it: serviceTypes) {
                searchForInstances(it);
            }
        }
        // After 5000 ms, discovery stops only while searching with at least one room listed; with
        // an empty list, browsing continues and this check is not repeated. The database reload
        // follows only when handles were open.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (isSearching.getValue() && !roomList.getValue().isEmpty()) {
                isSearching.postValue(false);
                // Read before stopSearching empties the queue
                boolean searched = !services.isEmpty();
                stopSearching();
                if (searched) {
                    loadEndpoints();
                }
            }
        }, DELAY_STOP_DISCOVERY);
    }

    /**
     * Pops and stops handles until the queue is empty, so a repeat call does nothing; isSearching
     * is left untouched.
     */
    public void stopSearching () {
        DNSSDService dnssdService;
        while ((dnssdService = services.peek()) != null) {
            dnssdService = services.pop();
            dnssdService.stop();
        }
    }

    /**
     * Handles DBUtility results. Each handler posts its EventBus event, then edits the list inside
     * roomList in place and re-posts that same list; postValue lets this run from any thread.
     */
    private EndPointCallback endPointCallback = new EndPointCallback() {
        @Override
        public void onEndpointAdded(RoomEndpoint endpoint) {
            EventBus.getDefault().post(new EventEndpointAdded(endpoint));
            List<RoomEndpoint> list = roomList.getValue();

            // Replaces the first entry with the same url; breaking right after the remove keeps
            // the for-each from iterating a modified list. Example: urls a, b plus a new a end as
            // b, a.
            for(RoomEndpoint ep: list){
                if(ep.url.equals(endpoint.url)){
                    list.remove(ep);
                    break;
                }
            }
            list.add(endpoint);

            if(list.size() == 0) {
                loadEndpoints();
            } else {
                roomList.postValue(list);
            }
        }

        @Override
        public void onEndpointUpdated(RoomEndpoint endpoint) {
            EventBus.getDefault().post(new EventEndpointUpdated(endpoint));

            List<RoomEndpoint> list = roomList.getValue();
            // Found by uid and updated in place, with url, name and roomController copied onto the
            // listed entry.
            RoomEndpoint updatedEp = findRoomEndpoint(endpoint.getUid());

            updatedEp.setUrl(endpoint.url);
            updatedEp.setName(endpoint.name);
            updatedEp.setRoomController(endpoint.roomController);

            roomList.postValue(list);
        }

        @Override
        public void onEndpointDeleted(RoomEndpoint endpoint) {
            EventBus.getDefault().post(new EventEndpointDeleted(endpoint));
            List<RoomEndpoint> list = getRoomList().getValue();

            // Removes the first entry with the same uid by its position; with no match, the list
            // is re-posted unchanged.
            int index = 0;

            for(RoomEndpoint ep: list){
                if(ep.uid == endpoint.uid){
                    list.remove(index);
                    break;
                }
                index++;
            }

            roomList.postValue(list);
        }

        @Override
        public void onEndpointError(RoomEndpoint endpoint, String message) {
            EventBus.getDefault().post(new EventEndpointDaoError(endpoint, message));
        }
    };

    /**
     * A failed browse is logged and only that type is skipped; each successful handle is queued.
     */
    private void searchForInstances(String servType) {
        try {
            DNSSDService service = dnssd.browse(servType, this);
            services.add(service);
        } catch (DNSSDException e) {
            Log.e(TAG, "error", e);
        }
    }

    @Override
    public void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
        Log.i(TAG, "Found " + serviceName);
        try {
            // The domain argument is ignored. Example: serviceName Lobby with regType
            // _prilavel_room._tcp. gives Lobby._prilavel_room._tcp.local. The record query asks
            // for rrtype 16, which is TXT, in class 1, which is IN.
            final String serviceInstanceName = serviceName + "." + regType + "local.";
            // Kept with the browse services, so that stopSearching stops the query too
            services.add(dnssd.queryRecord(flags, ifIndex, serviceInstanceName, 16, 1,
                    new QueryListener() {

                        @Override
                        public void queryAnswered(DNSSDService query, int flags, int ifIndex, String txtFullName,
                                                  int rrtype, int rrclass, byte[] rdata, int ttl) {

                            // Parses the TXT entries into a map, then saves the room through
                            // addEndpoint.
                            Log.i(TAG, "queryAnswered: " + new String(rdata, StandardCharsets.UTF_8));
                            Map<String, String> TXTResult = new HashMap<>();

                            int size = 0;
                            int offset = 1;
                            int to;

                            // TXT record: each entry is a length byte followed by "key=value"
                            for (int j = 0; j < rdata.length - 1; j += offset + size) {
                                // The mask reads the length byte as 0 to 255, and the next entry
                                // starts at j + 1 + size. Example: rdata {3,'a','=','b'} gives
                                // size 3 and to 4, stores a=b, then j becomes 4 and the loop ends.
                                size = rdata[j] & 0xFF;
                                to = j + offset + size;
                                // An entry that runs past the end of rdata ends parsing; entries
                                // read so far are kept.
                                if (to > rdata.length) {
                                    break;
                                }
                                String[] values = new String(Arrays.copyOfRange(rdata,
                                        j + offset,
                                        to),
                                        StandardCharsets.UTF_8).split("=", 2);
                                if (values.length == 2) {
                                    TXTResult.put(values[0], values[1]);
                                }
                            }
                            // A missing room_name or room_url key leaves that field null; the
                            // endpoint is still saved.
                            addEndpoint(new RoomEndpoint(
                                    TXTResult.get(ROOM_NAME),
                                    TXTResult.get(ROOM_URL),
                                    -1,
                                    serviceInstanceName)
                            );
                        }

                        @Override
                        public void operationFailed(DNSSDService service, int errorCode) {
                            Log.i(TAG, "operationFailed");
                        }
                    }));

        } catch (DNSSDException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName, String regType, String domain) {
        // Removes at most one endpoint whose serviceName equals the lost name minus its type, then
        // re-posts the list.
        Log.i(TAG, "Lost " + serviceName);

        List<RoomEndpoint> list = getRoomList().getValue();

        int index = 0;

        for (RoomEndpoint ep: list) {
            for (String serviceType : serviceTypes) {
                // Example: Lobby._prilavel_room._tcp. is cut at index 5 to Lobby; a name without a
                // known type is compared unchanged.
                if(serviceName.contains(serviceType)) {
                    serviceName = serviceName.substring(0, serviceName.indexOf("." + serviceType));
                }
            }
            if(ep.serviceName.equals(serviceName)){
                list.remove(index);
                break;
            }
            index++;
        }
        roomList.postValue(list);
    }

    @Override
    public void operationFailed(DNSSDService service, int errorCode) {
        Log.e(TAG, "error: " + errorCode);
    }

    /**
     * Database work goes through DBUtility, and outcomes arrive through endPointCallback rather
     * than as return values.
     */
    public void addEndpoint(RoomEndpoint endpoint) {
        DBUtility.addEndpoint(endpoint, endPointCallback, getApplication());
    }

    public void updateEndpoint(RoomEndpoint endpoint) {
        DBUtility.updateEndpoint(endpoint, endPointCallback, getApplication());
    }

    public void deleteEndpoint(RoomEndpoint endpoint) {
        DBUtility.deleteEndpoint(endpoint, endPointCallback, getApplication());
    }

    /**
     * Starts RoomWebActivity from the application context, which needs FLAG_ACTIVITY_NEW_TASK
     * because no activity is calling; url, name and serviceName go as extras.
     */
    public void openWebView(RoomEndpoint endpoint) {
        Intent intent = new Intent(getApplication(), RoomWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("URL", endpoint.url);
        intent.putExtra("NAME", endpoint.name);
        intent.putExtra("SERVICE_NAME", endpoint.serviceName);

        getApplication().startActivity(intent);

        // Marks a room as opened, timestamps the endpoint, publishes it as current and persists it
        // on App's thread pool. It then re-posts the same list so observers run again.
        ph.setLastRoomOpened(true);
        endpoint.setTimestamp(System.currentTimeMillis());

        currentEndpoint.postValue(endpoint);
        App.getThreadPoolExecutor().submit(() -> {
            App.getDb().roomDAO().update(endpoint);
        });

        List<RoomEndpoint> list = roomList.getValue();
        roomList.postValue(list);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Stops every open browse and query when the view model is cleared.
        stopSearching();
    }

    public MutableLiveData<Boolean> getIsSearching() {
        return isSearching;
    }

    /**
     * On App's thread pool, posts a new list with one endpoint per url, the last one read winning.
     * The order follows the HashMap, and a null result posts an empty list.
     */
    public void loadEndpoints () {
        App.getThreadPoolExecutor().submit(() -> {

            List<RoomEndpoint> roomEndpoints = App.getDb().roomDAO().getAll();
            Map<String, RoomEndpoint> epMap = new HashMap<>();

            if (roomEndpoints != null) {
                for (RoomEndpoint ep : roomEndpoints) {
                    epMap.put(ep.url, ep);
                }
            }

            List<RoomEndpoint> endpoints = new ArrayList<>(epMap.values());
            roomList.postValue(endpoints);
            Log.i(TAG, "loadedEndpoints: " + endpoints);
        });
    }
}
