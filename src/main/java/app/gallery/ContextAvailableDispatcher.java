/*
 * Runs per-activity setup when the host's context becomes available, choosing the work by an
 * integer kind fixed at construction. Kinds 0, 1, 3, 4, 6, 7, 13 and 16 share one pattern: the
 * activity's injected flag is checked and set, then its component is fetched and cast to that
 * screen's injector type. Kinds 2, 5, 8, 9, 11, 12, 14, 15 and the default each call one setup
 * method on the activity, while kind 10 drives the AppCompatDelegate directly. All work goes
 * through host rather than the context argument.
 */
package app.gallery;

import com.dradenex.coloring.crossstitch.HomeActivity;
import com.dradenex.coloring.crossstitch.KnittingActivity;
import com.dradenex.coloring.crossstitch.activity.CategoryActivity;
import com.dradenex.coloring.crossstitch.activity.PreviewActivity;
import com.dradenex.coloring.crossstitch.activity.ShareActivity;
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity;
import com.dradenex.coloring.crossstitch.activity.SplashActivity;
import com.dradenex.coloring.crossstitch.ui.gallery.LocalPicturesActivity;
import com.dradenex.coloring.crossstitch.ui.gallery.PictureListActivity;
import com.dradenex.coloring.crossstitch.ui.mywork.MyWorkActivity;
import com.dradenex.coloring.crossstitch.ui.purchase.PurchaseActivity;
import com.dradenex.coloring.crossstitch.ui.purchase.SubscribeActivity;
import com.dradenex.coloring.editor.ColoringActivity;
import com.dradenex.coloring.export.ExportActivity;
import com.dradenex.coloring.export.FilterActivity;

import app.export.ExportInjector;
import app.export.FilterInjector;
import app.media.AdActivity;
import app.media.AdBaseActivity;
import app.media.PreviewInjector;
import app.media.SplashInjector;
import android.content.Context;
import android.os.Bundle;
import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import ui.purchase.PurchaseInjector;
import ui.purchase.SubscribeInjector;

/**
 * Runs the setup of the activity selected by {@code kind} when the listener fires.
 */
public final class ContextAvailableDispatcher implements OnContextAvailableListener {

    /**
     * Picks the branch: each value from 0 to 16 names one activity class, and every other value,
     * negatives included, takes the default branch, which expects an AdActivity.
     */
    public final int kind;
    /**
     * Must be an instance of the class the chosen branch casts to; a mismatch throws
     * ClassCastException when the listener fires, not at construction.
     */
    public final AppCompatActivity host;

    /**
     * Stores the pair as given without checking that host matches kind.
     */
    public ContextAvailableDispatcher(AppCompatActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onContextAvailable(Context context) {
        switch (kind) {
            case 0: {
                LocalPicturesActivity activity = (LocalPicturesActivity) host;
                // The flag is set before the component is fetched, so the block runs at most once
                // per activity instance even if the listener fires again.
                if (!activity.injected) {
                    activity.injected = true;
                    // Only the component's type is checked here.
                    LocalPicturesInjector injector = (LocalPicturesInjector) activity.get();
                }
                break;
            }
            case 1: {
                PictureListActivity activity = (PictureListActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    // Unlike the other guarded kinds, this one obtains the component through
                    // generatedComponent() rather than get().
                    PictureListInjector injector = (PictureListInjector) activity.generatedComponent();
                }
                break;
            }
            case 2: {
                ((MyWorkActivity) host).onAdsReady();
                break;
            }
            case 3: {
                PurchaseActivity activity = (PurchaseActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    PurchaseInjector injector = (PurchaseInjector) activity.get();
                }
                break;
            }
            case 4: {
                SubscribeActivity activity = (SubscribeActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    SubscribeInjector injector = (SubscribeInjector) activity.get();
                }
                break;
            }
            case 5: {
                ((ColoringActivity) host).setupComponent();
                break;
            }
            case 6: {
                ExportActivity activity = (ExportActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    ExportInjector injector = (ExportInjector) activity.get();
                }
                break;
            }
            case 7: {
                FilterActivity activity = (FilterActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    FilterInjector injector = (FilterInjector) activity.get();
                }
                break;
            }
            case 8: {
                ((HomeActivity) host).inject();
                break;
            }
            case 9: {
                ((KnittingActivity) host).setupComponent();
                break;
            }
            case 10: {
                // Kind 10 works on any AppCompatActivity without a cast: the two delegate calls surround the
                // lookup of the "androidx:appcompat" saved-state key, in this order.
                AppCompatActivity activity = host;
                AppCompatDelegate delegate = activity.getDelegate();
                delegate.installViewFactory();
                // Returns null when nothing was saved under the key, as on a first launch, and the
                // saved Bundle is removed once consumed, so a later call gets null; onCreate
                // receives whatever came back.
                Bundle restored = activity.getSavedStateRegistry().consumeRestoredStateForKey("androidx:appcompat");
                delegate.onCreate(restored);
                break;
            }
            case 11: {
                ((AdBaseActivity) host).onAdsReady();
                break;
            }
            case 12: {
                ((CategoryActivity) host).onAdsReady();
                break;
            }
            case 13: {
                PreviewActivity activity = (PreviewActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    PreviewInjector injector = (PreviewInjector) activity.get();
                }
                break;
            }
            case 14: {
                ((ShareActivity) host).onAdsReady();
                break;
            }
            case 15: {
                ((ShareVideoActivity) host).onAdsReady();
                break;
            }
            case 16: {
                SplashActivity activity = (SplashActivity) host;
                if (!activity.injected) {
                    activity.injected = true;
                    SplashInjector injector = (SplashInjector) activity.get();
                }
                break;
            }
            // Reached for any kind outside 0 to 16; host must then be an AdActivity or the cast
            // fails.
            default: {
                ((AdActivity) host).setupComponent();
                break;
            }
        }
    }
}
