/*
 * Stand-in for the DNS-SD library's com.github.druk.dnssd.DNSSDException, which no registry
 * serves: a DNS-SD operation that could not start.
 */
package com.github.druk.dnssd;

public class DNSSDException extends Exception {
    /**
     * Has no error code, unlike the library's, whose getErrorCode reports the daemon's.
     */
    public DNSSDException(String message, Throwable cause) {
        super(message, cause);
    }
}
