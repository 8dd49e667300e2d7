/*
 * Coroutine body that replaces the GroupAdapter's pending list with the given groups, may insert a
 * placeholder Group with id -2 at index 3, and submits a copy to the adapter. create builds a
 * fresh instance with the same adapter and groups, and invoke runs that instance once right away.
 * No step suspends, so the body always finishes with Unit or throws.
 */
package app.gallery;

import app.ads.AdFlags;

import com.dradenex.coloring.crossstitch.model.Group;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ReplaceGroupsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final List groups;
    public final GroupAdapter viewModel;

    public ReplaceGroupsCoroutine(GroupAdapter viewModel, List groups, Continuation completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.groups = groups;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ReplaceGroupsCoroutine(viewModel, groups, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        ReplaceGroupsCoroutine coroutine = (ReplaceGroupsCoroutine) this.create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        Object suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        // Rethrows at once if the resume value carries a failure, before any list is touched.
        ResultKt.throwOnFailure(result);
        GroupAdapter adapter = this.viewModel;
        // pendingItems belongs to the adapter; clearing first makes the groups replace its
        // contents instead of being appended to them.
        adapter.pendingItems.clear();
        adapter.pendingItems.addAll(this.groups);
        // Insert a placeholder group at position 3 when ads are enabled.
        if (adapter.pendingItems.size() > 3 && (AdFlags.nativeAdsEnabled || AdFlags.bannerAdsEnabled)) {
            Group placeholder = new Group();
            placeholder.setId(-2);
            // For five groups the placeholder lands at index 3 and the former items 3 and 4 move
            // to 4 and 5; with three or fewer groups nothing is inserted, since the size must
            // exceed 3.
            adapter.pendingItems.add(3, placeholder);
        }
        // A copy is submitted, so the adapter can diff it against the list it shows.
        this.viewModel.submitList(new ArrayList(this.viewModel.pendingItems));
        return Unit.INSTANCE;
    }
}
