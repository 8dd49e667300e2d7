// Stand-in for FirebaseUI Auth's AuthUI (the real library is not served here). The sign-in intent
// opens SignInStandInActivity, which signs a local Google-like user in.
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.StandIns;

import java.util.List;

public class AuthUI {
    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        final String providerId;

        IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    /** Options that change how the real sign-in screens look; the stand-in shows none of them. */
    public class SignInIntentBuilder {
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> providers) {
            return this;
        }

        public SignInIntentBuilder setTheme(int theme) {
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            return this;
        }

        public SignInIntentBuilder setAlwaysShowSignInMethodScreen(boolean alwaysShow) {
            return this;
        }

        public Intent build() {
            return new Intent(StandIns.appContext(), SignInStandInActivity.class);
        }
    }
}
