// Stand-in for com.google.android.gms.common.SignInButton (Google Play services): a plain stand-in
// for this project, not the real library. A button labelled "Anmelden mit Google", usable in
// layouts.
package com.google.android.gms.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.google.android.gms.common.api.Scope;

public class SignInButton extends Button {

    public SignInButton(Context context) {
        this(context, null);
    }

    public SignInButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public SignInButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText("Anmelden mit Google");
    }

    /** Kept for the call; the label does not change with the scopes. */
    public void setScopes(Scope[] scopes) {
    }
}
