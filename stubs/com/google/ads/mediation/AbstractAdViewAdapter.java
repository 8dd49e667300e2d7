// Stand-in for Google Mobile Ads' AbstractAdViewAdapter (named by the app only as a type; the
// stand-in SDK mediates nothing).
package com.google.ads.mediation;

import com.google.android.gms.ads.mediation.MediationInterstitialAdapter;

public abstract class AbstractAdViewAdapter implements MediationInterstitialAdapter {
}
