// Stand-in support for the Google Mobile Ads stand-ins in stubs/ (not part of the real SDK): loads
// succeed on the main looper, and a full-screen "show" runs the app's callbacks in the order the
// SDK reports them, without any screen.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public final class StandInAds {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    public static <AdT> void loaded(AdLoadCallback<AdT> callback, AdT ad) {
        MAIN.post(() -> callback.onAdLoaded(ad));
    }

    /** Showed and impression, then (for rewarded ads) the reward, then dismissed. */
    public static void show(FullScreenContentCallback callback, OnUserEarnedRewardListener rewardListener) {
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
        });
        MAIN.post(() -> {
            if (rewardListener != null) rewardListener.onUserEarnedReward(new RewardItem() {
                @Override
                public int getAmount() {
                    return 1;
                }

                @Override
                public String getType() {
                    return "reward";
                }
            });
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
