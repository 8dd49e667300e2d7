/*
 * Base activity for screens that show a banner AdView inside a container that subclasses supply.
 * initAds does nothing when KnittingApp.isVip is set; otherwise it asks the app to request ads and
 * observes the shared loading LiveData. The lifecycle overrides forward pause, resume and destroy
 * to the AdView only while one is set.
 */
package app.media;

import android.view.ViewGroup;

import app.gallery.ObserverDelegate;
import app.gallery.UiUpdateCallback;
import com.dradenex.coloring.crossstitch.KnittingApp;
import com.google.android.gms.ads.AdView;

public abstract class AdActivity extends ComponentActivityBase {
    public boolean adsRequested;
    public AdView adView;

    public abstract ViewGroup getAdContainer();

    /**
     * The LiveData is observed with this activity as lifecycle owner, so updates stop once the
     * activity is destroyed.
     */
    public final void initAds() {
        if (!KnittingApp.isVip) {
            KnittingApp.instance.requestAdsIfAllowed();
            KnittingApp.loadingLiveData.observe(this, new ObserverDelegate(8, new UiUpdateCallback(this, 18)));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdView currentAdView = this.adView;
        if (currentAdView != null) {
            currentAdView.destroy();
        }
        // Dropping the reference and emptying the container lets the destroyed view be released
        // together with the activity.
        this.adView = null;
        getAdContainer().removeAllViews();
    }

    @Override
    public void onPause() {
        super.onPause();
        AdView currentAdView = this.adView;
        if (currentAdView != null) {
            currentAdView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdView currentAdView = this.adView;
        if (currentAdView != null) {
            currentAdView.resume();
        }
    }
}
