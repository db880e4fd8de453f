/*
 * Replaces the height spec with an unbounded AT_MOST one in every parent except PullToRefreshView.
 */
package com.quanevik.zaizai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that measures to the full height of its rows, so it can sit inside a scrolling page.
 * Placed directly in a PullToRefreshView it keeps its own height and scrolls itself.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // PullToRefreshView asks its content whether it can scroll, which only a list kept shorter
        // than its rows can do, so there the parent's spec is kept.
        if (!(getParent() instanceof PullToRefreshView)) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
