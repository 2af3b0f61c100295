/*
 * Extends ListView with a pull-to-refresh header and an automatic load-more footer, both reported
 * through IXListViewListener. onTouchEvent grows the header by half of each downward drag while
 * the list is at its top. On release it either holds the header at refreshHeight and calls
 * onRefresh, or collapses it. onScroll calls onLoadMore when the end of a non-empty list is
 * reached and the footer is enabled. The flags refreshing and loading keep each request single
 * until the caller ends it with stopRefresh or stopLoadMore.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import cn.cytara.sousuilib.view.core.PLA_AdapterView;

/**
 * 下拉刷新、滑到底部加载更多的列表。自带的下拉头部在位置 0，调用方添加的头部从位置 1 开始。
 */
public class XListView extends PLA_AdapterView<ListAdapter> implements AbsListView.OnScrollListener {

    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();

        void onScroll(int firstVisibleItem, int visibleItemCount);
    }

    private IXListViewListener xListViewListener;
    private HeaderLoadingView headerView;
    private FooterView footerView;
    // pulling the header past this height and letting go starts a refresh
    private int refreshHeight;
    /**
     * -1 means no reference point; it is reset after each gesture and taken again from the next
     * event.
     */
    private float lastY = -1;
    private boolean pullRefreshEnable = true;
    /**
     * False by default, so the footer stays hidden and no load-more happens until
     * setPullLoadEnable(true).
     */
    private boolean pullLoadEnable;
    /**
     * Set when a released pull starts a refresh and cleared only by stopRefresh; while it is set,
     * drags do not move the header.
     */
    private boolean refreshing;
    /**
     * Set just before onLoadMore and cleared only by stopLoadMore; until then onScroll asks for no
     * further page.
     */
    private boolean loading;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Converts 60 dp to pixels: with density 2.0 this is 120 px, and with 3.0 it is 180 px.
        refreshHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Header and footer sit in containers, so a hidden one takes no room in the list.
        LinearLayout headerContainer = new LinearLayout(context);
        headerView = new HeaderLoadingView(context);
        // Height 0 keeps the header collapsed; pulling works by changing this height.
        headerContainer.addView(headerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addHeaderView(headerContainer, null, false);
        LinearLayout footerContainer = new LinearLayout(context);
        footerView = new FooterView(context);
        footerView.setVisibility(GONE);
        footerContainer.addView(footerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addFooterView(footerContainer, null, false);
        setOnScrollListener(this);
    }

    public void setXListViewListener(IXListViewListener xListViewListener) {
        this.xListViewListener = xListViewListener;
    }

    public void setPullRefreshEnable(boolean enable) {
        pullRefreshEnable = enable;
    }

    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    public void stopRefresh() {
        refreshing = false;
        // Collapses the header at once, so the next pull can start a refresh again.
        setHeaderHeight(0);
    }

    public void stopLoadMore() {
        // Only clears the flag; the footer stays as setPullLoadEnable left it.
        loading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Covers a gesture whose ACTION_DOWN did not reach this method, so the first move does not
        // jump from a stale position.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                int height = headerView.getLayoutParams().height;
                // The header follows the finger only while the first row is on screen, and only if
                // the header is already open or the move is downward; an upward move on a closed
                // header is left to normal scrolling.
                if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (height > 0 || deltaY > 0)) {
                    // Uses half the finger's travel: a 40 px drag down adds 20 px. A drag up
                    // shrinks the header, and setHeaderHeight stops it at 0.
                    setHeaderHeight((int) (height + deltaY / 2));
                    // Keeps the list at its top while the header grows, so the rows do not scroll
                    // away under the drag.
                    setSelection(0);
                }
                break;
            // Any other action, such as ACTION_UP or ACTION_CANCEL, ends the gesture.
            default:
                lastY = -1;
                if (!refreshing) {
                    // With refreshHeight 120, a release at 150 snaps the header to 120 and starts
                    // a refresh, while a release at 80 collapses it to 0.
                    if (pullRefreshEnable && headerView.getLayoutParams().height >= refreshHeight) {
                        refreshing = true;
                        setHeaderHeight(refreshHeight);
                        if (xListViewListener != null) {
                            xListViewListener.onRefresh();
                        }
                    } else if (headerView.getLayoutParams().height > 0) {
                        setHeaderHeight(0);
                    }
                }
                break;
        }
        // The event still reaches ListView, so scrolling and item clicks keep working during
        // pulls.
        return super.onTouchEvent(ev);
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = Math.max(height, 0);
        headerView.setLayoutParams(params);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Without a listener, neither the scroll report nor the load-more check runs.
        if (xListViewListener == null) {
            return;
        }
        xListViewListener.onScroll(firstVisibleItem, visibleItemCount);
        // Loads more once the footer comes into view, but not for a list with no items yet.
        if (pullLoadEnable && !loading && totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            // The flag is set before the callback, so a scroll report that arrives during
            // onLoadMore does not ask twice. Example: with one header and one footer, 12 rows hold
            // 10 items; a first visible row of 5 plus 7 visible rows reaches 12, and a load
            // starts.
            loading = true;
            xListViewListener.onLoadMore();
        }
    }
}
