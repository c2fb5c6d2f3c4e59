/*
 * Assigns integer ids to two bindable names, with `_all` as zero.
 */
package com.prilavel.roomdiscovery;

public class BR {
    public static final int _all = 0;
    public static final int endpoint = 1;
}
