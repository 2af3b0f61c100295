/*
 * Shows a bottom popup listing menu entries through MenuAdapter in a ListView. The adapter may be
 * built before or after the content is inflated: setMenuAdapter stores it and attaches it if the
 * list exists, and initPopupContent attaches whatever was stored. Item clicks come back from the
 * adapter, update the highlighted id and are forwarded by position; the cancel button forwards a
 * cancel. This class calls dismiss nowhere.
 */
package cn.cytara.sousuilib.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.adapter.MenuAdapter;
import cn.cytara.sousuilib.bean.MenuBean;
import cn.cytara.sousuilib.listener.OnItemClickMenuListener;
import cn.cytara.sousuilib.listener.OnMenuListener;

import com.lxj.xpopup.core.BottomPopupView;

import java.util.List;

/**
 * 底部分类菜单：选中项回调 OnMenuListener.onMeunItem(位置)，取消回调 onMenuCancel。
 */
public class BottomMoreView extends BottomPopupView implements OnItemClickMenuListener, View.OnClickListener {

    private ListView lvMenus;
    private MenuAdapter menuAdapter;
    private OnMenuListener onMenuListener;

    public BottomMoreView(@NonNull Context context) {
        super(context);
    }

    public void setOnMenuListener(OnMenuListener onMenuListener) {
        this.onMenuListener = onMenuListener;
    }

    /**
     * selectId is the MenuBean id drawn as selected. It may be called before the popup is first
     * shown, when the list does not exist yet; initPopupContent then sets the adapter.
     */
    public void setMenuAdapter(List<MenuBean> listMenus, int selectId) {
        menuAdapter = new MenuAdapter(listMenus, this);
        menuAdapter.setSelectId(selectId);
        if (lvMenus != null) {
            lvMenus.setAdapter(menuAdapter);
        }
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.view_bottom_more;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        lvMenus = (ListView) findViewById(R.id.lvMenus);
        // If setMenuAdapter has not run yet, this sets a null adapter and the list stays empty
        // until it does.
        lvMenus.setAdapter(menuAdapter);
        findViewById(R.id.tvMenuCancel).setOnClickListener(this);
    }

    @Override
    public void onItemClick(int position) {
        // The cast needs getItem to return an Integer id; that id becomes the highlighted entry.
        menuAdapter.setSelectId((Integer) menuAdapter.getItem(position));
        if (onMenuListener != null) {
            // Passes the position, not the id.
            onMenuListener.onMeunItem(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Only tvMenuCancel has this click listener, so any click here means cancel.
        if (onMenuListener != null) {
            onMenuListener.onMenuCancel();
        }
    }
}
