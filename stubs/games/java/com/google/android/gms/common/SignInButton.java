/*
 * Stand-in for Google Play services' sign-in button: not the real service. A plain button with
 * the word "Sign in".
 */
package com.google.android.gms.common;

import android.content.Context;
import android.widget.Button;

public class SignInButton extends Button {
    public SignInButton(Context pContext) {
        super(pContext);
        setText("Sign in");
    }
}
