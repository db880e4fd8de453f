/*
 * Drives pull-to-refresh by sliding one view: the header's negative top margin hides it above the
 * content, and changing that margin moves header, content and footer together. Touches are taken
 * from the content only once startPull moves mState from IDLE to PULL_DOWN or PULL_UP;
 * onTouchEvent then follows the finger at half speed and, on release, either enters a refreshing
 * state and calls the listener or snaps back through reset. The margin ranges from 0 (header fully
 * shown) down to -mHeaderHeight - mFooterHeight (footer fully shown), resting at -mHeaderHeight.
 */
package com.quanevik.zaizai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quanevik.zaizai.R;

/**
 * Header, content (its first child in XML: a list or a scroll view) and footer. Pulling down while
 * the content is at its top shows the header and, when released fully shown, calls
 * onHeaderRefresh once; pulling up at the content's bottom does the same with the footer and
 * onFooterRefresh. No new pull starts until onHeaderRefreshComplete/onFooterRefreshComplete ends
 * the refresh; either is harmless when no refresh is running.
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    /**
     * IDLE accepts a new pull, the two PULL states follow the finger, and the two REFRESHING
     * states wait for the matching complete call.
     */
    private static final int IDLE = 0, PULL_DOWN = 1, PULL_UP = 2, HEADER_REFRESHING = 3, FOOTER_REFRESHING = 4;

    private int mState = IDLE;
    /**
     * Raw screen Y of the last handled point, re-recorded on each down and after each move step so
     * the steps add up.
     */
    private int mLastY;
    private final int mTouchSlop;
    private View mHeaderView;
    private int mHeaderHeight;
    private int mFooterHeight;
    private TextView mHeaderText;
    private TextView mHeaderUpdated;
    private ProgressBar mHeaderProgress;
    private TextView mFooterText;
    private ProgressBar mFooterProgress;
    private OnHeaderRefreshListener mOnHeaderRefreshListener;
    private OnFooterRefreshListener mOnFooterRefreshListener;

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
        View footerView = inflater.inflate(R.layout.refresh_footer, this, false);
        // Heights are read from layout params, so both layouts must give fixed pixel heights;
        // wrap_content or match_parent would yield negative constants here.
        mHeaderHeight = mHeaderView.getLayoutParams().height;
        mFooterHeight = footerView.getLayoutParams().height;
        mHeaderText = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_text);
        mHeaderUpdated = (TextView) mHeaderView.findViewById(R.id.pull_to_refresh_updated_at);
        mHeaderProgress = (ProgressBar) mHeaderView.findViewById(R.id.pull_to_refresh_progress);
        mFooterText = (TextView) footerView.findViewById(R.id.pull_to_load_text);
        mFooterProgress = (ProgressBar) footerView.findViewById(R.id.pull_to_load_progress);
        // Inserting the header at index 0 makes the XML's first child index 1, the content that
        // startPull checks.
        addView(mHeaderView, 0);
        addView(footerView);
        // Starting at -mHeaderHeight hides the header above the top edge.
        setHeaderMargin(-mHeaderHeight);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
        mOnHeaderRefreshListener = listener;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mOnFooterRefreshListener = listener;
    }

    public void onHeaderRefreshComplete() {
        // Ignored unless a header refresh is running, so a late call cannot cancel a footer
        // refresh.
        if (mState == HEADER_REFRESHING) {
            reset();
        }
    }

    /** Ends a header refresh and shows lastUpdated under the header's text from now on. */
    public void onHeaderRefreshComplete(CharSequence lastUpdated) {
        mHeaderUpdated.setText(lastUpdated);
        mHeaderUpdated.setVisibility(View.VISIBLE);
        onHeaderRefreshComplete();
    }

    public void onFooterRefreshComplete() {
        // Likewise ends only a footer refresh.
        if (mState == FOOTER_REFRESHING) {
            reset();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            // Only records the start point; the down itself is never taken, so taps still reach
            // the content.
            mLastY = y;
        } else if (e.getAction() == MotionEvent.ACTION_MOVE) {
            // Returning true once a pull starts takes the rest of the gesture from the content and
            // sends it to onTouchEvent.
            return startPull(y);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int y = (int) e.getRawY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves that arrive here while IDLE, as when no child handled the down, can still
                // start a pull.
                if (mState == PULL_DOWN || mState == PULL_UP || startPull(y)) {
                    // Halving the finger's travel gives resistance: a 120 px drag from rest with
                    // an 80 px header moves the margin from -80 to -20.
                    int margin = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin + (y - mLastY) / 2;
                    mLastY = y;
                    if (mState == PULL_DOWN) {
                        // A pull-down can go past 0 but never below its rest at -mHeaderHeight, so
                        // reversing the finger cannot expose the footer.
                        setHeaderMargin(Math.max(margin, -mHeaderHeight));
                        mHeaderText.setText(margin >= 0 ? "松开后刷新" : "下拉刷新");
                    } else {
                        // A pull-up is capped at rest from above, so reversing cannot reveal the
                        // header; with an 80 px header and 60 px footer the text switches at
                        // margin -140 or lower.
                        setHeaderMargin(Math.min(margin, -mHeaderHeight));
                        mFooterText.setText(margin <= -mHeaderHeight - mFooterHeight ? "松开后加载" : "上拉加载更多");
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release decides on the margin actually applied, not on the last raw step.
                int margin = ((LayoutParams) mHeaderView.getLayoutParams()).topMargin;
                if (mState == PULL_DOWN && margin >= 0) {
                    mState = HEADER_REFRESHING;
                    // Snaps the header to exactly fully shown while the refresh runs, even if it
                    // was pulled further.
                    setHeaderMargin(0);
                    mHeaderText.setText("正在刷新...");
                    mHeaderProgress.setVisibility(View.VISIBLE);
                    mOnHeaderRefreshListener.onHeaderRefresh(this);
                } else if (mState == PULL_UP && margin <= -mHeaderHeight - mFooterHeight) {
                    mState = FOOTER_REFRESHING;
                    // Likewise parks the footer fully shown, whatever distance it was pulled.
                    setHeaderMargin(-mHeaderHeight - mFooterHeight);
                    mFooterText.setText("正在加载...");
                    mFooterProgress.setVisibility(View.VISIBLE);
                    mOnFooterRefreshListener.onFooterRefresh(this);
                } else if (mState == PULL_DOWN || mState == PULL_UP) {
                    reset();
                }
                break;
        }
        // Always consuming keeps the rest of the gesture here once this view has received it.
        return true;
    }

    /** Starts a pull when the finger moved past the slop toward a listener and the content's end. */
    private boolean startPull(int y) {
        // Fewer than three children means no content between header and footer, so nothing is
        // pulled; a running refresh also blocks new pulls.
        if (mState != IDLE || getChildCount() < 3) {
            return false;
        }
        View content = getChildAt(1);
        int dy = y - mLastY;
        // canScrollVertically(-1) false means the content is at its top; a pull also needs a
        // listener for its direction, so without a footer listener there is never a pull-up.
        if (dy > mTouchSlop && mOnHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
            mState = PULL_DOWN;
        } else if (dy < -mTouchSlop && mOnFooterRefreshListener != null && !content.canScrollVertically(1)) {
            mState = PULL_UP;
        } else {
            return false;
        }
        // Restarting from here keeps the slop distance out of the margin, so the header begins
        // moving from rest.
        mLastY = y;
        return true;
    }

    private void reset() {
        mState = IDLE;
        setHeaderMargin(-mHeaderHeight);
        mHeaderText.setText("下拉刷新");
        mHeaderProgress.setVisibility(View.GONE);
        mFooterText.setText("上拉加载更多");
        mFooterProgress.setVisibility(View.GONE);
    }

    private void setHeaderMargin(int topMargin) {
        // Setting the params again requests a new layout, which is what moves the children.
        LayoutParams params = (LayoutParams) mHeaderView.getLayoutParams();
        params.topMargin = topMargin;
        mHeaderView.setLayoutParams(params);
    }
}
