// Stand-in for Google Mobile Ads' MediationInterstitialListener (an adapter's events to the mediator).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialListener {
    void onAdOpened(MediationInterstitialAdapter adapter);

    void onAdClosed(MediationInterstitialAdapter adapter);
}
