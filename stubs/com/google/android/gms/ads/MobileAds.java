// Stand-in for Google Mobile Ads' MobileAds (the real SDK is not served here): initialisation
// completes at once.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        StandInAds.MAIN.post(() -> listener.onInitializationComplete(new InitializationStatus() {
        }));
    }
}
