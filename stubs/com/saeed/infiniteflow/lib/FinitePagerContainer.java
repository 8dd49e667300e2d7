// Stand-in for com.saeed.infiniteflow.lib.FinitePagerContainer (the "finite cover flow" widget,
// not served from Maven): a container around one ViewPager2 that lets the side pages show and
// hands its page transformer to the pager.
package com.saeed.infiniteflow.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.viewpager2.widget.ViewPager2;

public class FinitePagerContainer extends FrameLayout {
	private ViewPager2.PageTransformer pagerTransformer;

	public FinitePagerContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClipChildren(false);
		setClipToPadding(false);
	}

	public ViewPager2.PageTransformer getPagerTransformer() {
		return pagerTransformer;
	}

	public void setPagerTransformer(ViewPager2.PageTransformer transformer) {
		pagerTransformer = transformer;
		ViewPager2 pager = findPager();
		if (pager != null)
			pager.setPageTransformer(transformer);
	}

	private ViewPager2 findPager() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child instanceof ViewPager2)
				return (ViewPager2) child;
		}
		return null;
	}
}
