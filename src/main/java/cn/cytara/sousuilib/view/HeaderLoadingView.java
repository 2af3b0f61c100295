/*
 * Inflates R.layout.view_header_loading into itself; XListView grows and shrinks this view's
 * height to make the pull-to-refresh header.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cytara.sousuilib.R;

/**
 * 下拉刷新的头部视图（XRefreshView 的 header，也用于 XListView）
 */
public class HeaderLoadingView extends LinearLayout {

    public HeaderLoadingView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_header_loading, this);
    }
}
