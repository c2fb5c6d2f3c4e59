/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.BrowseListener, which no registry
 * serves: told of each service instance of a type that appears on or leaves the network.
 */
package com.github.druk.dnssd;

public interface BrowseListener extends BaseListener {
    void serviceFound(DNSSDService browser, int flags, int ifIndex, String serviceName,
            String regType, String domain);

    void serviceLost(DNSSDService browser, int flags, int ifIndex, String serviceName,
            String regType, String domain);
}
