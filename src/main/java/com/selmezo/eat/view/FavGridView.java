/*
 * Measures the grid against a huge AT_MOST height so it grows to show every row instead of
 * scrolling, which lets it sit inside another scrolling list.
 */
package com.selmezo.eat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 显示全部行的 GridView（放在列表项中，不自己滚动）
 */
public class FavGridView extends GridView {

	public FavGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
