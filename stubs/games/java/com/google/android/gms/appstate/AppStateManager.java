/*
 * Stand-in for Google Play services' cloud save: not the real service. resolve logs the data it
 * was given under the tag "AppStateManager"; a StateConflictResult is what the service would hand
 * to the game when the saved and the local data differ.
 */
package com.google.android.gms.appstate;

import android.util.Log;

import java.util.Arrays;

import com.google.android.gms.common.api.GoogleApiClient;

public final class AppStateManager {
    public static final String TAG = "AppStateManager";

    private AppStateManager() {
    }

    public static void resolve(GoogleApiClient pApiClient, int pStateKey, String pResolvedVersion, byte[] pResolvedData) {
        Log.i(TAG, "resolve key " + pStateKey + " version " + pResolvedVersion + " data " + Arrays.toString(pResolvedData));
    }

    public static class StateConflictResult {
        private final int m_StateKey;
        private final String m_ResolvedVersion;
        private final byte[] m_LocalData;
        private final byte[] m_ServerData;

        public StateConflictResult(int pStateKey, String pResolvedVersion, byte[] pLocalData, byte[] pServerData) {
            m_StateKey = pStateKey;
            m_ResolvedVersion = pResolvedVersion;
            m_LocalData = pLocalData;
            m_ServerData = pServerData;
        }

        public int getStateKey() {
            return m_StateKey;
        }

        public String getResolvedVersion() {
            return m_ResolvedVersion;
        }

        public byte[] getLocalData() {
            return m_LocalData;
        }

        public byte[] getServerData() {
            return m_ServerData;
        }
    }
}
