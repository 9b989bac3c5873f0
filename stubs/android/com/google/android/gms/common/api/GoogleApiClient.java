/* Stand-in for Google Play services' GoogleApiClient (the legacy Play services client is not served
 * here): a connection that is either connected or not. GameHelper connects it on sign-in. */
package com.google.android.gms.common.api;

public class GoogleApiClient {

    private boolean connected;

    public void connect() {
        // It connects at once here, while the real client connects asynchronously.
        connected = true;
    }

    public void disconnect() {
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}
