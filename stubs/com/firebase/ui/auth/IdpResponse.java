// Stand-in for FirebaseUI Auth's IdpResponse: which provider signed the user in, or the error
// (the stand-in sign-in never fails, so there is none).
package com.firebase.ui.auth;

import android.content.Intent;

public class IdpResponse {
    private static final String EXTRA_PROVIDER = "com.firebase.ui.auth.standin.PROVIDER";
    private final String providerType;

    IdpResponse(String providerType) {
        this.providerType = providerType;
    }

    /** Null when the sign-in screen was left without a result, as with the real library. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        if (resultIntent == null || !resultIntent.hasExtra(EXTRA_PROVIDER)) return null;
        return new IdpResponse(resultIntent.getStringExtra(EXTRA_PROVIDER));
    }

    Intent toIntent() {
        return new Intent().putExtra(EXTRA_PROVIDER, providerType);
    }

    public FirebaseUiException getError() {
        return null;
    }
}
