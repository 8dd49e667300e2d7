/*
 * Holds one interstitial ad source, chosen by type as a self-promoted image, an AdMob ad or a
 * Facebook ad, along with the public metadata and weights that describe it. Callers first call
 * preLoadData to start fetching the image or ad for that type, may poll isInterstitialLoaded, and
 * then call showInterstitial, which reports back through the InterstitialCallback. The two network
 * ad objects are created lazily on the first preload and reused afterwards, so showing before any
 * preload fails at once through onFailure. For self-promoted items the loaded state lives in the
 * public isLoaded flag rather than in an SDK object.
 */
package me.melretix.opt.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import me.melretix.opt.api.InterstitialCallback;
import me.melretix.opt.api.SelfInterstitialShower;
import me.melretix.opt.api.Strategy;

public class AdItem {

    public static final int TYPE_SELF       = 0;
    public static final int TYPE_ADMOB      = 1;
    public static final int TYPE_FACEBOOK   = 2;

    public String title;
    public String pkgName;
    public String descript;
    public String iconUrl;
    public String instUrl;
    public String bannerId;
    public String instId;

    public int bannerWeight = 1; //banner比重
    public int instWeight = 1; //插屏比重

    public int type = TYPE_SELF; //自推广：0  admob：1  facebook：2
    public int instWidth = 480;  //插屏图片宽
    public int instHeight = 800; //插屏图片高

    public boolean isLoaded = false; //标志是否已经加载完毕
    public boolean isInstalled = false; //标志是否已经安装


    private InterstitialAd mAdmonInstAd; //admob插屏
    private com.facebook.ads.InterstitialAd mFacebookInstAd; //facebook插屏

    public AdItem() {
    }

    /**
     * Self-promoted items and unknown types always return false here, so for self-promoted items
     * the isLoaded flag set by the image fetch is the one to check.
     */
    public boolean isInterstitialLoaded() {
        boolean ret = false;

        if(type == TYPE_SELF) {
            //自推广

        } else if(type == TYPE_ADMOB) {
            //admob
            if (mAdmonInstAd != null) {
                ret = mAdmonInstAd.isLoaded();
            }
        } else if(type == TYPE_FACEBOOK) {
            //facebook
            if (mFacebookInstAd != null) {
                ret = mFacebookInstAd.isAdLoaded();
            }
        }

        return ret;
    }

    /**
     * 预加载（下载）插屏广告数据
     */
    public void preLoadData(Context context) {
        //预加载图片数据
        if(type == TYPE_SELF && !TextUtils.isEmpty(instUrl)) {
            //自推广
            Picasso.with(context).load(instUrl).fetch(new Callback() {
                @Override
                public void onSuccess() {
                    // Set only when Picasso has fetched the image; an error leaves it false, and
                    // nothing retries until preLoadData is called again.
                    isLoaded = true;
                }

                @Override
                public void onError() {

                }
            });
        }

        if(type == TYPE_ADMOB) {
            //setter mAdmonInstAd
            if(mAdmonInstAd == null) {
                mAdmonInstAd = new InterstitialAd(context);
                // The ad unit id comes from the Strategy singleton, not from this item's instId
                // field.
                mAdmonInstAd.setAdUnitId(Strategy.getInstance().getAdmobInstId());
            }

            try {
                // Skipping while a load is pending or done avoids a second request on the same ad
                // object; any SDK exception is swallowed, so preloading never throws.
                if(!mAdmonInstAd.isLoading() && !mAdmonInstAd.isLoaded()) {
                    AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
                    mAdmonInstAd.loadAd(adRequest);
                } else {
                    //插屏广告正在读取或已经加载完毕，忽略
                }
            } catch (Exception e) {
                //忽略加载异常
            }
        }

        if(type == TYPE_FACEBOOK) {
            //setter facebook插屏
            if(mFacebookInstAd == null) {
                mFacebookInstAd = new com.facebook.ads.InterstitialAd(context, Strategy.getInstance().getFacebookInstId());
            }

            try {
                // Only the loaded state is checked here, so a call made while a load is still
                // pending calls loadAd again.
                if(!mFacebookInstAd.isAdLoaded()) {
                    mFacebookInstAd.loadAd();
                } else {
                    //插屏广告已经加载完毕，忽略
                }
            } catch(Exception e) {
                //忽略加载异常
            }
        }
    }

    /**
     * 显示广告插屏
     */
    public void showInterstitial(Activity ctx, InterstitialCallback callback) {

        if(type == TYPE_SELF) {
            //自推广
            SelfInterstitialShower shower = new SelfInterstitialShower(ctx, this, callback);
            // The boolean from show becomes exactly one onSuccess or onFailure call, and only when
            // a callback was given.
            boolean success = shower.show();

            if(callback != null) {
                //告知成功或失败
                if(success) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }
            }

        } else if(type == TYPE_ADMOB) {
            //广告
            InterstitialAd ad = mAdmonInstAd;

            // A null ad means preLoadData has not run for this item with the AdMob type.
            if(ad == null) {
                //告知失败
                if(callback != null) {
                    callback.onFailure();
                }
                return;
            }

            if(callback != null) {
                // The listener is attached before the loaded check, so it stays set even when the
                // ad is not ready and onFailure is reported directly instead.
                ad.setAdListener(callback.getAdmobListener());
            }

            if(ad != null && ad.isLoaded()) {
                ad.show();
            } else {
                //告知失败
                if(callback != null) {
                    callback.onFailure();
                }
            }
        } else if(type == TYPE_FACEBOOK) {
            //facebook插屏
            com.facebook.ads.InterstitialAd interstitialAd = mFacebookInstAd;

            if(interstitialAd == null) {
                //告知失败
                if(callback != null) {
                    callback.onFailure();
                }
                return;
            }

            if(callback != null) {
                // Same order as the AdMob branch: the Facebook listener is set first, then show
                // runs only if the ad reports it is loaded.
                interstitialAd.setAdListener(callback.getFacebookListener());
            }

            if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                interstitialAd.show();
            } else {
                //告知失败
                if(callback != null) {
                    callback.onFailure();
                }
            }
        }
    }
}
