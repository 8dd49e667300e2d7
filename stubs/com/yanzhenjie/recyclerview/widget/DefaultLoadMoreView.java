// Stand-in for com.yanzhenjie.recyclerview.widget.DefaultLoadMoreView (not served from Maven): the
// footer of a SwipeRecyclerView, a progress bar while a page loads and a message after it.
package com.yanzhenjie.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class DefaultLoadMoreView extends LinearLayout implements SwipeRecyclerView.LoadMoreView, View.OnClickListener {
	public ProgressBar progressBar;
	public TextView messageView;

	public DefaultLoadMoreView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void onLoading() {
		setVisibility(VISIBLE);
		if (progressBar != null)
			progressBar.setVisibility(VISIBLE);
		if (messageView != null)
			messageView.setVisibility(GONE);
	}

	@Override
	public void onLoadFinish(boolean dataEmpty, boolean hasMore) {
		if (progressBar != null)
			progressBar.setVisibility(GONE);
	}

	@Override
	public void onClick(View v) {
	}
}
