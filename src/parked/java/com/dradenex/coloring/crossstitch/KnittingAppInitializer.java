package com.dradenex.coloring.crossstitch;

import appcontext.AppContextHolder;

import startup.AppInitializer;

public final class KnittingAppInitializer implements AppInitializer {
    public final void initialize() {
        // the reads make sure both classes are initialized
        int state = HomeActivity.STATE;
        KnittingApp app = KnittingApp.instance;
        // Runs only after both class reads above have initialized those classes.
        AppContextHolder.getInstance().init();
    }
}
