/*
 * Stand-in for the BaseGameUtils sign-in helper: not the real service. A sign-in the user starts
 * succeeds at once; there is no automatic sign-in.
 */
package com.google.example.games.basegameutils;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper {
    public static final String TAG = "GameHelper";

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private final GoogleApiClient m_ApiClient = new GoogleApiClient();
    private final GameHelperListener m_Listener;

    public GameHelper(GameHelperListener pListener) {
        m_Listener = pListener;
    }

    public void setMaxAutoSignInAttempts(int pMax) {
        // The stand-in never signs in by itself.
    }

    public GoogleApiClient getApiClient() {
        return m_ApiClient;
    }

    public boolean isSignedIn() {
        return m_ApiClient.isConnected();
    }

    public void beginUserInitiatedSignIn() {
        m_ApiClient.connect();
        Log.i(TAG, "signed in");
        m_Listener.onSignInSucceeded();
    }
}
