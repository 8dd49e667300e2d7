/*
 * Coroutine body that builds a native AdLoader for an ad unit once per owner activity and then
 * starts a load on the main thread. The loader is cached in the activity's adLoader field, so
 * later runs reuse its listeners and options and only send a new request. Loaded native ads go to
 * a MenuActionListener and failures to a NativeAdFailureListener, both given the activity and unit
 * id. The body has no suspension point: invoke runs it directly and returns Unit.
 */
package app.media;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.compat.CompatUtils;
import app.gallery.MenuActionListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.Unit;

public final class NativeAdLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String adUnitId;
    public final Context context;
    public final AdBaseActivity owner;

    public NativeAdLoader(AdBaseActivity adBaseActivity, Context context, String adUnitId, Continuation completion) {
        super(2, completion);
        this.owner = adBaseActivity;
        this.context = context;
        this.adUnitId = adUnitId;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NativeAdLoader(this.owner, this.context, this.adUnitId, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // create ignores the scope and copies the three fields into a new instance bound to the
        // caller's continuation, whose body then runs at once.
        NativeAdLoader nativeAdLoader = (NativeAdLoader) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        nativeAdLoader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        AdBaseActivity activity = this.owner;
        // The null check makes the builder run once per activity; the cached loader keeps the unit
        // id and context from the first run even if a later run passes different ones.
        if (activity.adLoader == null) {
            AdLoader.Builder builder = new AdLoader.Builder(this.context, this.adUnitId);
            String unitId = this.adUnitId;
            // The two integer options are passed as raw SDK constants; video starts with sound on.
            activity.adLoader = builder.forNativeAd(new MenuActionListener(18, activity, unitId)).withAdListener(new NativeAdFailureListener(activity, unitId)).withNativeAdOptions(new NativeAdOptions.Builder().setAdChoicesPlacement(2).setVideoOptions(new VideoOptions.Builder().setStartMuted(false).build()).setMediaAspectRatio(2).build()).build();
        }
        AdLoader adLoader = activity.adLoader;
        if (adLoader != null) {
            // Each run sends a fresh, empty AdRequest. Repeated runs load again rather than
            // reusing an earlier result. The ads SDK takes the load on the main thread only.
            new Handler(Looper.getMainLooper()).post(() -> adLoader.loadAd(new AdRequest.Builder().build()));
        }
        return Unit.INSTANCE;
    }
}
