package com.firebase.ui.auth.ui;

import android.content.Intent;

import com.dradenex.coloring.crossstitch.HomeActivity;
import com.dradenex.coloring.crossstitch.activity.SplashActivity;

/**
 * The task SplashActivity posts 800 ms after it starts (kind 16): opens the home screen and closes
 * the splash.
 */
public final class b_2 implements Runnable {
    public final Object target;
    public final int kind;

    public b_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        SplashActivity activity = (SplashActivity) target;
        activity.startActivity(new Intent(activity, HomeActivity.class));
        activity.finish();
    }
}
