package com.dradenex.coloring.crossstitch.activity;

import android.content.Intent;

import com.dradenex.coloring.crossstitch.HomeActivity;

/**
 * The task SplashActivity posts 800 ms after it starts (kind 16): opens the home screen and closes
 * the splash.
 */
public final class OpenHomeTask implements Runnable {
    public final Object target;
    public final int kind;

    public OpenHomeTask(Object target, int kind) {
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
