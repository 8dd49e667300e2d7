/*
 * Coroutine body that toggles the category screen's empty view from the group list, then hands the
 * list on to StartupAdsCoroutine. create copies binding, groups and adapter into a fresh instance,
 * and invoke runs it at once and returns Unit. The launched work runs on the IO dispatcher in the
 * scope of the adapter's viewModel, so it outlives this body and ends when that scope is
 * cancelled.
 */
package app.gallery;

import android.view.View;

import app.ui.binding.FragmentCategoryBinding;

import java.util.List;

import androidx.lifecycle.ViewModelKt;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

public final class UpdateEmptyStateCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final FragmentCategoryBinding binding;
    public final List groups;
    public final GroupAdapter viewModel;

    public UpdateEmptyStateCoroutine(FragmentCategoryBinding binding, List groups, GroupAdapter viewModel, Continuation completion) {
        super(2, completion);
        this.binding = binding;
        this.groups = groups;
        this.viewModel = viewModel;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new UpdateEmptyStateCoroutine(binding, groups, viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        UpdateEmptyStateCoroutine coroutine = (UpdateEmptyStateCoroutine) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        ResultKt.throwOnFailure(result);
        // An empty list shows the view; a list with one group sets GONE, which also frees its
        // layout space, unlike INVISIBLE. Touching the view requires the main thread.
        this.binding.emptyView.setVisibility(this.groups.isEmpty() ? View.VISIBLE : View.GONE);
        GroupAdapter adapter = this.viewModel;
        // The apply step runs in the view model's scope, not in this coroutine.
        CoroutineScope scope = ViewModelKt.getViewModelScope(adapter.viewModel);
        // Held in a final local so the lambda below captures the list itself rather than this
        // coroutine.
        final List groups = this.groups;
        // StartupAdsCoroutine is launched on IO and not awaited, so this returns before the
        // groups are applied.
        BuildersKt.launch(scope, Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (s, c) -> StartupAdsCoroutineKt.StartupAdsCoroutine(s, adapter, groups, (Continuation) c));
        return Unit.INSTANCE;
    }
}
