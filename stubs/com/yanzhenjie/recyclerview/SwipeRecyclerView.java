// Stand-in for com.yanzhenjie.recyclerview.SwipeRecyclerView (not served from Maven): a RecyclerView
// with a load-more footer. Scrolling to the end asks the LoadMoreListener for the next page while
// the last page reported more; loadMoreFinish passes the result to the LoadMoreView.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class SwipeRecyclerView extends RecyclerView {
	public interface LoadMoreListener {
		void onLoadMore();
	}

	public interface LoadMoreView {
		void onLoading();

		void onLoadFinish(boolean dataEmpty, boolean hasMore);
	}

	private boolean autoLoadMore;
	private boolean loading;
	private boolean hasMore = true;
	private LoadMoreView loadMoreView;
	private LoadMoreListener loadMoreListener;
	private final List<View> footerViews = new ArrayList<>();

	public SwipeRecyclerView(@NonNull Context context, AttributeSet attrs) {
		super(context, attrs);
		addOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
				if (autoLoadMore && !loading && hasMore && loadMoreListener != null && !canScrollVertically(1)) {
					loading = true;
					if (loadMoreView != null)
						loadMoreView.onLoading();
					loadMoreListener.onLoadMore();
				}
			}
		});
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void addFooterView(View view) {
		footerViews.add(view);
	}

	public void setLoadMoreView(LoadMoreView view) {
		loadMoreView = view;
	}

	public LoadMoreView getLoadMoreView() {
		return loadMoreView;
	}

	public void setLoadMoreListener(LoadMoreListener listener) {
		loadMoreListener = listener;
	}

	public void loadMoreFinish(boolean dataEmpty, boolean hasMore) {
		loading = false;
		this.hasMore = hasMore;
		if (loadMoreView != null)
			loadMoreView.onLoadFinish(dataEmpty, hasMore);
	}
}
