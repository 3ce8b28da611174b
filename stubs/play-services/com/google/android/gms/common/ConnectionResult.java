/*
 * Stand-in for Google Play services (a device service, not served by any registry): only the
 * member the app calls. Not Google's code.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
