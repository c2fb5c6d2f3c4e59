/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.DNSSD, which no registry serves. It hands
 * on to jmdns for real multicast DNS-SD: browsing a type and querying a service's TXT record. Its
 * listeners are called on the main thread. jmdns binds to the address that the system property
 * "dnssd.address" names, the loopback address when it names none.
 */
package com.github.druk.dnssd;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.InetAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceEvent;
import javax.jmdns.ServiceInfo;
import javax.jmdns.ServiceListener;

public abstract class DNSSD {
    public static final String ADDRESS_PROPERTY = "dnssd.address";
    private static final String DOMAIN = "local.";
    private static final int TYPE_TXT = 16;
    private static final int QUERY_TIMEOUT_MILLIS = 1000;
    private static final int TXT_TTL_SECONDS = 4500;
    /** "name._type._tcp.local." into the instance name and its type with the domain. */
    private static final Pattern FULL_NAME = Pattern.compile("^(.*)\\.(_[^.]+\\._(?:tcp|udp)\\.)" + Pattern.quote(DOMAIN) + "$");

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private JmDNS jmdns;
    private int running = 0;

    public DNSSDService browse(final String regType, final BrowseListener listener) throws DNSSDException {
        final JmDNS mdns = start();
        final String type = regType + DOMAIN;
        final Operation operation = new Operation();
        final ServiceListener serviceListener = new ServiceListener() {
            @Override
            public void serviceAdded(ServiceEvent event) {
                // Flags and ifIndex are always 0 here; the library passes what the daemon reports,
                // such as kDNSServiceFlagsMoreComing.
                operation.post(() -> listener.serviceFound(operation, 0, 0, event.getName(), regType, DOMAIN));
            }

            @Override
            public void serviceRemoved(ServiceEvent event) {
                operation.post(() -> listener.serviceLost(operation, 0, 0, event.getName(), regType, DOMAIN));
            }

            @Override
            public void serviceResolved(ServiceEvent event) {
            }
        };
        operation.onStop = () -> mdns.removeServiceListener(type, serviceListener);
        mdns.addServiceListener(type, serviceListener);
        return operation;
    }

    public DNSSDService queryRecord(final int flags, final int ifIndex, final String fullName,
            final int rrtype, final int rrclass, final QueryListener listener) throws DNSSDException {
        final Matcher name = FULL_NAME.matcher(fullName);
        // Other record types are refused here; the library queries any type.
        if (rrtype != TYPE_TXT || !name.matches()) {
            throw new DNSSDException("Only TXT records of DNS-SD services are queried: " + fullName, null);
        }
        final JmDNS mdns = start();
        final Operation operation = new Operation();
        Thread query = new Thread(() -> {
            while (!operation.stopped) {
                ServiceInfo info = mdns.getServiceInfo(name.group(2) + DOMAIN, name.group(1), QUERY_TIMEOUT_MILLIS);
                if (info != null && info.getTextBytes() != null && info.getTextBytes().length > 0) {
                    byte[] rdata = info.getTextBytes();
                    // The TTL is fixed and the thread ends after the first answer; the library
                    // reports the record's own TTL and keeps answering until stop.
                    operation.post(() -> listener.queryAnswered(operation, flags, ifIndex, fullName, rrtype, rrclass, rdata, TXT_TTL_SECONDS));
                    return;
                }
            }
        }, "dnssd-query");
        query.setDaemon(true);
        query.start();
        return operation;
    }

    private synchronized JmDNS start() throws DNSSDException {
        if (jmdns == null) {
            try {
                String address = System.getProperty(ADDRESS_PROPERTY);
                jmdns = JmDNS.create(address == null ? InetAddress.getLoopbackAddress() : InetAddress.getByName(address));
            } catch (IOException e) {
                throw new DNSSDException("mDNS could not start", e);
            }
        }
        running++;
        return jmdns;
    }

    /** Closes jmdns once no operation runs. */
    private synchronized void finished() {
        if (--running == 0 && jmdns != null) {
            final JmDNS closing = jmdns;
            jmdns = null;
            new Thread(() -> {
                try {
                    closing.close();
                } catch (IOException ignored) {
                    // nothing is left to release
                }
            }, "dnssd-close").start();
        }
    }

    private class Operation implements DNSSDService {
        volatile boolean stopped = false;
        Runnable onStop;

        void post(Runnable callback) {
            mainHandler.post(() -> {
                if (!stopped) {
                    callback.run();
                }
            });
        }

        @Override
        public void stop() {
            if (stopped) {
                return;
            }
            stopped = true;
            if (onStop != null) {
                onStop.run();
            }
            finished();
        }
    }
}
