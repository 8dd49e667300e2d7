package app.artwork;

import androidx.lifecycle.LifecycleOwnerKt;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dradenex.coloring.explore.UserArtworkListFragment;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;

/**
 * Holds the user artwork fragment for the two callback interfaces it implements: pull to refresh
 * reloads the first page, reaching the end loads the next one, both off the main thread.
 */
public final class FragmentCallbacks implements SwipeRefreshLayout.OnRefreshListener, SwipeRecyclerView.LoadMoreListener {
    public final UserArtworkListFragment fragment;

    public FragmentCallbacks(UserArtworkListFragment userArtworkListFragment) {
        this.fragment = userArtworkListFragment;
    }

    @Override
    public void onRefresh() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new LoadWorksPageCoroutine(fragment).run(continuation));
    }

    @Override
    public void onLoadMore() {
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(fragment), Dispatchers.getIO(), CoroutineStart.DEFAULT,
                (scope, continuation) -> new LoadWorksPageCoroutine(fragment).more(continuation));
    }
}
