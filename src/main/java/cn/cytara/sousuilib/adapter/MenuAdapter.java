/*
 * Adapts a list of MenuBean items into single-text menu rows, highlighting the row whose bean id
 * equals selectId. setSelectId stores the id and redraws, so the highlight follows the item's id
 * rather than its position in the list. A tap on a row's text reports the row position to the
 * listener.
 */
package cn.cytara.sousuilib.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.sousuilib.R;
import cn.cytara.sousuilib.bean.MenuBean;
import cn.cytara.sousuilib.listener.OnItemClickMenuListener;

import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class MenuAdapter extends BaseAdapter {
    private List<MenuBean> listMenus;
    private OnItemClickMenuListener onItemClickMenuListener;
    /**
     * Starts at 0, so a bean whose id is 0 shows highlighted until setSelectId sets another id.
     */
    private int selectId;

    public void setSelectId(int selectId) {
        this.selectId = selectId;
        notifyDataSetChanged();
    }

    public MenuAdapter(List<MenuBean> listMenus, OnItemClickMenuListener onItemClickMenuListener) {
        this.listMenus = listMenus;
        this.onItemClickMenuListener = onItemClickMenuListener;
    }

    @Override
    public int getCount() {
        return listMenus.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the bean's id, not the bean, while getItemId returns the position.
        return listMenus.get(position).getId();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MenuView holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_item, null);
            holder = new MenuView();
            holder.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(holder);
        } else {
            holder = (MenuView) convertView.getTag();
        }
        // An empty name clears the text, so a recycled row does not show another item's name.
        if (!StringUtils.isEmpty(listMenus.get(position).getName())) {
            holder.tvName.setText(listMenus.get(position).getName());
        } else {
            holder.tvName.setText("");
        }
        // Selected rows get the txt_AAA color and all others txt_555; both branches set a color,
        // so a recycled row loses an earlier highlight.
        if (selectId == listMenus.get(position).getId()) {
            holder.tvName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.txt_AAA));
        } else {
            holder.tvName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.txt_555));
        }
        // A new listener is attached on every bind so the captured position matches the row now
        // shown; a null listener makes the tap do nothing.
        holder.tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickMenuListener != null) {
                    onItemClickMenuListener.onItemClick(position);
                }
            }
        });
        return convertView;
    }

    class MenuView {
        TextView tvName;
    }

}
