// Stand-in for FirebaseUI Auth's sign-in screens: signs in a local Google-like user (the same one
// each time on this install) and returns the result that FirebaseAuthUIActivityResultContract and
// IdpResponse.fromResultIntent read.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.UUID;

public class SignInStandInActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = getSharedPreferences("firebase_ui_standin", MODE_PRIVATE);
        String uid = prefs.getString("google_uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "").substring(0, 28);
            prefs.edit().putString("google_uid", uid).apply();
        }
        FirebaseAuth.getInstance().signInStandIn(new FirebaseUser(uid, "Google user", null));
        setResult(RESULT_OK, new IdpResponse("google.com").toIntent());
        finish();
    }
}
