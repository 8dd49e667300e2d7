// Stand-in for Google Mobile Ads' NativeAd: a loaded native ad with no assets.
package com.google.android.gms.ads.nativead;

public class NativeAd {
    public NativeAd() {
    }

    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
