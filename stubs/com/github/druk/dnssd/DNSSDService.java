/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.DNSSDService, which no registry serves:
 * a running browse or query.
 */
package com.github.druk.dnssd;

public interface DNSSDService {
    /** Stops the operation; its listener is called no more. */
    void stop();
}
