package app.media

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.LoadAdError

/**
 * Listener of a screen's native ad requests: when one fails, the screen drops the ad it holds and
 * lays itself out without it. The next loadAd call requests again.
 */
class NativeAdFailureListener(private val activity: AdBaseActivity, private val adUnitId: String) : AdListener() {
    override fun onAdFailedToLoad(error: LoadAdError) {
        activity.nativeAd?.destroy()
        activity.nativeAd = null
        activity.onAdsReset()
    }
}
