package app.media;

import android.widget.Toast;

import app.compat.CompatUtils;
import com.dradenex.coloring.crossstitch.activity.ShareVideoActivity;

public final class ShareVideoToastCoroutine extends g8.i_2 implements o8.e_2 {
    public final ShareVideoActivity activity;

    public ShareVideoToastCoroutine(ShareVideoActivity shareVideoActivity, e8.e_2 completion) {
        super(2, completion);
        this.activity = shareVideoActivity;
    }

    @Override
    public final e8.e_2 create(Object value, e8.e_2 completion) {
        return new ShareVideoToastCoroutine(this.activity, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // A new instance is created on each call with the same activity. Its single step runs at
        // once, and the unit value is returned.
        ShareVideoToastCoroutine shareVideoToastCoroutine = (ShareVideoToastCoroutine) create((A8.E_2) scope, (e8.e_2) completion);
        a8.A_2 unit = a8.A_2.a;
        shareVideoToastCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        f8.a_2 coroutineSingletons = f8.a_2.COROUTINE_SUSPENDED;
        CompatUtils.throwIfFailure(result);
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.activity, 2131952283, 0).show();
        return a8.A_2.a;
    }
}
