/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.DNSSDBindable, which no registry serves:
 * on a device it binds to the system's mDNS daemon; here DNSSD hands on to jmdns.
 */
package com.github.druk.dnssd;

import android.content.Context;

public class DNSSDBindable extends DNSSD {
    public DNSSDBindable(Context context) {
    }
}
