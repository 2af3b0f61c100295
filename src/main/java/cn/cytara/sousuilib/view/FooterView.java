/*
 * Inflates R.layout.view_footer into itself; XListView shows it, wrapped in a container, as its
 * load-more footer.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cn.cytara.sousuilib.R;

/**
 * 加载更多的底部视图（XRefreshView 的 footer，也用于 XListView）
 */
public class FooterView extends LinearLayout {

    public FooterView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_footer, this);
    }
}
