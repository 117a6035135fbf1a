/*
 * Stand-in for Google Play services' GoogleApiClient: not the real service. It only tells whether
 * the stand-in sign-in has happened.
 */
package com.google.android.gms.common.api;

public class GoogleApiClient {
    private boolean m_Connected = false;

    public boolean isConnected() {
        return m_Connected;
    }

    public void connect() {
        m_Connected = true;
    }
}
