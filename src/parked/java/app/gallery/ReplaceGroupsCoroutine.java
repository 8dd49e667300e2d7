package app.gallery;

import app.ads.AdFlags;

import com.dradenex.coloring.crossstitch.model.Group;

import java.util.List;

public final class ReplaceGroupsCoroutine extends g8.i_2 implements o8.e_2 {
    public final List groups;
    public final GroupAdapter viewModel;

    public ReplaceGroupsCoroutine(GroupAdapter viewModel, List groups, e8.e_2 completion) {
        super(2, completion);
        this.viewModel = viewModel;
        this.groups = groups;
    }

    @Override
    public final e8.e_2 create(Object value, e8.e_2 completion) {
        return new ReplaceGroupsCoroutine(viewModel, groups, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Runs a fresh copy directly and ignores what invokeSuspend returns; Unit is always
        // returned.
        ReplaceGroupsCoroutine coroutine = (ReplaceGroupsCoroutine) this.create((A8.E_2) scope, (e8.e_2) completion);
        a8.A_2 unit = a8.A_2.a;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        f8.a_2 suspended = f8.a_2.COROUTINE_SUSPENDED;
        o4.a_2.x(result);
        GroupAdapter adapter = this.viewModel;
        // Clearing first keeps repeated runs from piling up old groups or extra placeholders.
        adapter.pendingItems.clear();
        adapter.pendingItems.addAll(this.groups);
        // Insert a placeholder group at position 3 when ads are enabled.
        if (adapter.pendingItems.size() > 3 && (AdFlags.nativeAdsEnabled || AdFlags.bannerAdsEnabled)) {
            // Needs more than three groups, so lists of three or fewer never get the placeholder.
            adapter.pendingItems.add(3, new Group(-2, 0, null, false, 0, 0, false, null, null, null, 0, false, null, 8190, null));
        }
        // The same pendingItems list is submitted, so later changes to it reach whatever submit
        // keeps.
        this.viewModel.submit(this.viewModel.pendingItems);
        return a8.A_2.a;
    }
}
