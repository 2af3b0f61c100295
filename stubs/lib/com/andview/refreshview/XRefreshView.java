// Stand-in for XRefreshView's com.andview.refreshview.XRefreshView: wraps a RecyclerView (its
// child in the layout). Pulling down at the top shows the custom header and calls onRefresh until
// stopRefresh; scrolling to the end calls onLoadMore until stopLoadMore, unless the load is
// complete. The header is a plain View (the project's HeaderLoadingView).
package com.andview.refreshview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.andview.refreshview.recyclerview.BaseRecyclerAdapter;

public class XRefreshView extends LinearLayout {

    private final int touchSlop;
    private View header;
    private int refreshHeight;
    private SimpleXRefreshListener listener;
    private boolean pullLoadEnable;
    private boolean moveForHorizontal;
    private boolean loadComplete;
    private boolean refreshing;
    private boolean loadingMore;
    private int pinnedTime;
    private float downX;
    private float downY;

    private final Runnable hideHeader = new Runnable() {
        @Override
        public void run() {
            setHeaderHeight(0);
        }
    };

    public XRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (content() instanceof RecyclerView) {
            ((RecyclerView) content()).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (pullLoadEnable && !loadComplete && !loadingMore && !refreshing && listener != null
                            && recyclerView.getAdapter() instanceof BaseRecyclerAdapter
                            && ((BaseRecyclerAdapter<?>) recyclerView.getAdapter()).getAdapterItemCount() > 0
                            && !recyclerView.canScrollVertically(1)) {
                        loadingMore = true;
                        listener.onLoadMore(false);
                    }
                }
            });
        }
    }

    private View content() {
        return getChildAt(getChildCount() - 1);
    }

    public void setXRefreshViewListener(SimpleXRefreshListener listener) {
        this.listener = listener;
    }

    public void setPullLoadEnable(boolean enable) {
        this.pullLoadEnable = enable;
    }

    /** How long the header stays after stopRefresh, in milliseconds. */
    public void setPinnedTime(int pinnedTime) {
        this.pinnedTime = pinnedTime;
    }

    /** Leaves mostly sideways drags to the content. */
    public void setMoveForHorizontal(boolean moveForHorizontal) {
        this.moveForHorizontal = moveForHorizontal;
    }

    /**
     * This stub takes any plain View as the header and only resizes it, while the library's
     * XRefreshView throws unless the header implements its IHeaderCallBack, whose pull, refresh
     * and release callbacks it then drives.
     */
    public void setCustomHeaderView(View headerView) {
        if (header != null) {
            removeView(header);
        }
        header = headerView;
        header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        refreshHeight = header.getMeasuredHeight();
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    /** true: no more pages, so scrolling to the end no longer loads more. */
    public void setLoadComplete(boolean complete) {
        this.loadComplete = complete;
    }

    public void stopRefresh() {
        refreshing = false;
        removeCallbacks(hideHeader);
        postDelayed(hideHeader, pinnedTime);
    }

    public void stopLoadMore() {
        loadingMore = false;
    }

    private void setHeaderHeight(int height) {
        if (header != null) {
            header.getLayoutParams().height = height;
            header.requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && header != null && !refreshing) {
            float dx = event.getX() - downX;
            float dy = event.getY() - downY;
            if (moveForHorizontal && Math.abs(dx) > Math.abs(dy)) {
                return false;
            }
            return dy > touchSlop && !content().canScrollVertically(-1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (header == null || refreshing) {
            return super.onTouchEvent(event);
        }
        int pulled = (int) Math.max(0, (event.getY() - downY) / 2);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                removeCallbacks(hideHeader);
                setHeaderHeight(pulled);
                break;
            case MotionEvent.ACTION_UP:
                if (pulled > 0 && pulled >= refreshHeight && listener != null) {
                    refreshing = true;
                    setHeaderHeight(LayoutParams.WRAP_CONTENT);
                    listener.onRefresh(true);
                } else {
                    setHeaderHeight(0);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                setHeaderHeight(0);
                break;
        }
        return true;
    }

    /**
     * This stub listener has only onRefresh(boolean) and onLoadMore(boolean), while the library's
     * SimpleXRefreshListener also offers onRefresh(), onRelease and onHeaderMove. This view never
     * calls those extra methods.
     */
    public static class SimpleXRefreshListener {
        public void onRefresh(boolean isPullDown) {
        }

        public void onLoadMore(boolean isSilence) {
        }
    }
}
