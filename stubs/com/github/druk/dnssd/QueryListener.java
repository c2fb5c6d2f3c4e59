/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.QueryListener, which no registry serves:
 * told of a record that a query found.
 */
package com.github.druk.dnssd;

public interface QueryListener extends BaseListener {
    void queryAnswered(DNSSDService query, int flags, int ifIndex, String fullName, int rrtype,
            int rrclass, byte[] rdata, int ttl);
}
