/*
 * Runs when the ads SDK finishes initializing: it posts true to loadingLiveData, starts loading
 * the rewarded and interstitial ads, and then saves can_request_ads as true.
 */
package com.dradenex.coloring.crossstitch

import android.util.Log
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import prefs.PrefUtils

internal class AdsInitializationListener(private val app: KnittingApp) : OnInitializationCompleteListener {
    override fun onInitializationComplete(initializationStatus: InitializationStatus) {
        Log.d("Knitting", "MobileAds.initialize------")
        KnittingApp.loadingLiveData.postValue(true)
        app.loadRewardedAd()
        app.loadInterstitialAd()
        PrefUtils.putBoolean(app, "can_request_ads", true)
    }
}
