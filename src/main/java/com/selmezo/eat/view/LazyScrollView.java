/*
 * A ScrollView that classifies every scroll change as reaching the content's bottom, reaching the
 * top, or scrolling in between. It calls the matching callback, then always passes the raw offsets
 * to onAutoScroll. Nothing is reported until a listener is set.
 */
package com.selmezo.eat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 能通知滚动到顶部、底部的 ScrollView
 */
public class LazyScrollView extends ScrollView {

	private View view;
	private OnScrollListener onScrollListener;

	public LazyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 获取包含的 view
	 */
	public View getView() {
		// Caches the first child; onScrollChanged fetches it lazily on the first scroll, when the
		// child is expected to exist.
		view = getChildAt(0);
		return view;
	}

	/**
	 * 可滚动的总高度（供界面读取）
	 */
	@Override
	public int computeVerticalScrollRange() {
		return super.computeVerticalScrollRange();
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollListener != null) {
			if (view == null) {
				getView();
			}
			// The bottom test comes first, so content no taller than the view reports onBottom
			// even at scroll 0.
			if (view != null && view.getMeasuredHeight() <= getScrollY() + getHeight()) {
				onScrollListener.onBottom();
			} else if (getScrollY() == 0) {
				onScrollListener.onTop();
			} else {
				onScrollListener.onScroll();
			}
			onScrollListener.onAutoScroll(l, t, oldl, oldt);
		}
	}

	/**
	 * 滚动监听
	 */
	public interface OnScrollListener {
		void onBottom();

		void onTop();

		void onScroll();

		void onAutoScroll(int l, int t, int oldl, int oldt);
	}
}
