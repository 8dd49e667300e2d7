// Stand-in for Google Mobile Ads' LoadAdError (stand-in loads never fail, so none is made).
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    private LoadAdError() {
    }
}
