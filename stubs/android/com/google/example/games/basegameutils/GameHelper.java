/* Stand-in for BaseGameUtils' GameHelper (Google's Play Games sample helper, published on no Maven
 * repository): sign-in succeeds when the user starts it, connects the client and tells the listener;
 * sign-out disconnects it. */
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {

    public static final int CLIENT_GAMES = 1;

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient apiClient = new GoogleApiClient();
    private GameHelperListener listener;
    private boolean debugLog;

    public GameHelper(Activity activity, int clientsToUse) {
    }

    public void enableDebugLog(boolean enabled) {
        debugLog = enabled;
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /**
     * This is empty here, while the real helper tries a silent sign-in on start.
     */
    public void onStart(Activity activity) {
    }

    public void onStop() {
    }

    public void onActivityResult(int requestCode, int responseCode, Intent intent) {
    }

    /**
     * Sign-in never fails here, so onSignInFailed is never called.
     */
    public void beginUserInitiatedSignIn() {
        apiClient.connect();
        if (debugLog) {
            Log.d("GameHelper", "Signed in");
        }
        if (listener != null) {
            listener.onSignInSucceeded();
        }
    }

    public void signOut() {
        apiClient.disconnect();
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }
}
