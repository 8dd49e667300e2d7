// Stand-in for Google Mobile Ads' MediationInterstitialAdapter (the type MediationInterstitialListener reports).
package com.google.android.gms.ads.mediation;

public interface MediationInterstitialAdapter {
}
