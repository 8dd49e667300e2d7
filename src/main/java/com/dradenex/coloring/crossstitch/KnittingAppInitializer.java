package com.dradenex.coloring.crossstitch;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

public final class KnittingAppInitializer implements ConsentForm.OnConsentFormDismissedListener {
    public final void initialize() {
        // the reads make sure both classes are initialized
        int state = HomeActivity.STATE;
        KnittingApp app = KnittingApp.instance;
        // Runs only after both class reads above have initialized those classes.
        app.initAds();
    }

    /** The consent form was dismissed, or was not needed: the ads start. */
    @Override
    public final void onConsentFormDismissed(FormError formError) {
        initialize();
    }
}
