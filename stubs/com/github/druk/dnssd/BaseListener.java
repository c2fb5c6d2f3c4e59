/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.BaseListener, which no registry serves.
 */
package com.github.druk.dnssd;

public interface BaseListener {
    void operationFailed(DNSSDService service, int errorCode);
}
