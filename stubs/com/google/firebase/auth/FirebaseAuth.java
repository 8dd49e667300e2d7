// Stand-in for Firebase Authentication's FirebaseAuth (the real SDK is not served here). No user is
// signed in until the FirebaseUI stand-in signs one in; the user is kept in the app's preferences
// so a later start finds it again, as the real SDK keeps its session.
package com.google.firebase.auth;

import android.content.SharedPreferences;
import android.net.Uri;

import com.google.firebase.StandIns;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private final SharedPreferences prefs;
    private FirebaseUser currentUser;

    private FirebaseAuth() {
        prefs = StandIns.appContext().getSharedPreferences("firebase_auth_standin", 0);
        String uid = prefs.getString("uid", null);
        if (uid != null) {
            String photo = prefs.getString("photo", null);
            currentUser = new FirebaseUser(uid, prefs.getString("name", null), photo == null ? null : Uri.parse(photo));
        }
    }

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Stand-in hook: the FirebaseUI stand-in signs its user in here. */
    public synchronized void signInStandIn(FirebaseUser user) {
        currentUser = user;
        prefs.edit().putString("uid", user.getUid()).putString("name", user.getDisplayName())
                .putString("photo", user.getPhotoUrl() == null ? null : user.getPhotoUrl().toString()).apply();
    }

    public synchronized void signOut() {
        currentUser = null;
        prefs.edit().clear().apply();
    }
}
