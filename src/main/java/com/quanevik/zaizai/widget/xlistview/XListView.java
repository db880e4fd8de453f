/*
 * Adds refresh and load-more triggers to a ListView without a header view. A pull is detected in
 * dispatchTouchEvent from the raw Y of the down and up events, while load-more fires from a footer
 * tap or from scrolling to rest at the last row. mRefreshing and mLoading latch each trigger until
 * stopRefresh or stopLoadMore, so the listener is called at most once per round.
 */
package com.quanevik.zaizai.widget.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevik.zaizai.R;

/**
 * A ListView that calls onRefresh when pulled down at its top (on unless turned off) and
 * onLoadMore when its "more" footer is tapped or scrolled to (off unless turned on). Each fires
 * once until stopRefresh/stopLoadMore. The footer is not an item: item positions stay the rows'.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener, View.OnClickListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    private IXListViewListener mListener;
    /**
     * Refresh starts enabled; load-more stays off until setPullLoadEnable(true) adds the footer.
     */
    private boolean mEnablePullRefresh = true;
    private boolean mEnablePullLoad;
    private boolean mRefreshing;
    private boolean mLoading;
    private float mDownY;
    private final TextView mFooterView;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFooterView = (TextView) LayoutInflater.from(context).inflate(R.layout.xlistview_footer, this, false);
        mFooterView.setOnClickListener(this);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener listener) {
        mListener = listener;
    }

    public void setPullRefreshEnable(boolean enable) {
        mEnablePullRefresh = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        mEnablePullLoad = enable;
        // Removing first keeps repeated enable calls from adding the footer twice.
        removeFooterView(mFooterView);
        if (enable) {
            // Added as not selectable, so item click listeners never see the footer; its own
            // OnClickListener handles taps.
            addFooterView(mFooterView, null, false);
        }
    }

    public void stopRefresh() {
        // Only clears the latch; no header view exists to hide.
        mRefreshing = false;
    }

    public void stopLoadMore() {
        mLoading = false;
        mFooterView.setText("查看更多");
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getRawY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && mEnablePullRefresh && !mRefreshing && mListener != null
                && !canScrollVertically(-1) && ev.getRawY() - mDownY > mFooterView.getLayoutParams().height) {
            mRefreshing = true;
            mListener.onRefresh();
        }
        // The event always continues to the list, so a pull also scrolls or clicks as usual.
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        loadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes an attached footer, so coming to rest with it visible loads more; an
        // empty list also matches, with last position -1 and count 0, and loadMore then checks the
        // enable flag.
        if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
            loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    private void loadMore() {
        // While disabled, already loading or without a listener, taps and scrolls do nothing.
        if (mEnablePullLoad && !mLoading && mListener != null) {
            mLoading = true;
            mFooterView.setText("正在加载...");
            mListener.onLoadMore();
        }
    }
}
