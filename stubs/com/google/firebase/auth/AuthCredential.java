// Stand-in for Firebase Authentication's AuthCredential (named by the app only as a type).
package com.google.firebase.auth;

public abstract class AuthCredential {
}
