/*
 * Stand-in for the BaseGameUtils activity: not the real service. It hands the game the stand-in
 * sign-in helper.
 */
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity implements GameHelper.GameHelperListener {
    private GameHelper m_Helper;

    protected void setRequestedClients(int pRequestedClients) {
        // The stand-in serves every client alike.
    }

    public GameHelper getGameHelper() {
        if (m_Helper == null)
            m_Helper = new GameHelper(this);
        return m_Helper;
    }

    protected GoogleApiClient getApiClient() {
        return getGameHelper().getApiClient();
    }

    protected boolean isSignedIn() {
        return getGameHelper().isSignedIn();
    }

    protected void beginUserInitiatedSignIn() {
        getGameHelper().beginUserInitiatedSignIn();
    }
}
