// Stand-in for FirebaseUI Auth's FirebaseUiException: the error a failed sign-in reports.
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    public FirebaseUiException(String message) {
        super(message);
    }
}
