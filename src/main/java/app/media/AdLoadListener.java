/*
 * Shows the owner activity's AdView once an ad loads; the field is read at callback time, so a
 * view set or cleared after construction is seen.
 */
package app.media;

import android.view.View;

import com.google.android.gms.ads.AdListener;

public final class AdLoadListener extends AdListener {
    public final AdActivity owner;

    public AdLoadListener(AdActivity adActivity) {
        super();
        this.owner = adActivity;
    }

    @Override
    public final void onAdLoaded() {
        View view = this.owner.adView;
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }
}
