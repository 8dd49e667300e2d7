package app.gallery;

import android.view.View;
import android.widget.TextView;

import app.common.StateHolder;

import java.util.List;

public final class UpdateEmptyStateCoroutine extends g8.i_2 implements o8.e_2 {
    public final StateHolder binding;
    public final List groups;
    public final GroupAdapter viewModel;

    public UpdateEmptyStateCoroutine(StateHolder binding, List groups, GroupAdapter viewModel, e8.e_2 completion) {
        super(2, completion);
        this.binding = binding;
        this.groups = groups;
        this.viewModel = viewModel;
    }

    @Override
    public final e8.e_2 create(Object value, e8.e_2 completion) {
        return new UpdateEmptyStateCoroutine(binding, groups, viewModel, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        UpdateEmptyStateCoroutine coroutine = (UpdateEmptyStateCoroutine) this.create((A8.E_2) scope, (e8.e_2) completion);
        a8.A_2 unit = a8.A_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        f8.a_2 suspended = f8.a_2.COROUTINE_SUSPENDED;
        o4.a_2.x(result);
        ((TextView) this.binding.view).setVisibility(this.groups.isEmpty() ? View.VISIBLE : View.GONE);
        GroupAdapter adapter = this.viewModel;
        // The apply step runs in the scope from e0_2.j, not in this coroutine.
        v1.a_2 scope = androidx.lifecycle.e0_2.j(adapter.viewModel);
        H8.e_2 dispatcher = A8.Q_2.a;
        // ApplyGroupsCoroutine is launched on H8.d_2.c and not awaited, so this returns before the
        // groups are applied.
        A8.H_2.z(scope, H8.d_2.c, null, new ApplyGroupsCoroutine(adapter, this.groups, null), 2);
        return a8.A_2.a;
    }
}
