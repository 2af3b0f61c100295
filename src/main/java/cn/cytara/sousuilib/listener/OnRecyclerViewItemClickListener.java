/*
 * Callbacks for a list row's tap and long press, each given the row view and its position.
 */
package cn.cytara.sousuilib.listener;

import android.view.View;

/**
 * RecyclerView 条目点击和长按
 */
public interface OnRecyclerViewItemClickListener {
    void OnItemClick(View view, int position);

    void OnItemLongClick(View view, int position);
}
