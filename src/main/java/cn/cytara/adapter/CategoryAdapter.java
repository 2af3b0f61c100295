/*
 * Shows category names in a list with one selected row highlighted. setSelectPos stores the
 * selected index and refreshes the list only when it changes. Each getView first resets the row to
 * the unselected look, then applies the theme background and white text if the row is the selected
 * one, so recycled rows do not carry an old highlight. Selection starts at the first row.
 */
package cn.cytara.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.CategoryItemBean;

import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class CategoryAdapter extends BaseAdapter {
    private List<CategoryItemBean> listCategorys;
    /**
     * Index of the highlighted row; 0 until setSelectPos changes it.
     */
    private int selectPos = 0;

    public CategoryAdapter(List<CategoryItemBean> listCategorys) {
        this.listCategorys = listCategorys;
    }

    public void setSelectPos(int selectPos) {
        // Setting the same index again returns early, skipping a redraw of every row.
        if (this.selectPos == selectPos) {
            return;
        }
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listCategorys.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        CategoryItemView categoryItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, null);
            CategoryItemView myView = new CategoryItemView();
            myView.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(myView);
            categoryItemView = myView;
        } else {
            categoryItemView = (CategoryItemView) convertView.getTag();
        }

        // The default text color and the transparent selector background are reapplied on every
        // bind, so a row reused from the selected position loses its highlight.
        categoryItemView.tvName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.txt_666));
        categoryItemView.tvName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.background));
        categoryItemView.tvName.setBackgroundResource(R.drawable.btn_transparent_selector);

        if (!StringUtils.isEmpty(listCategorys.get(position).getName())) {
            categoryItemView.tvName.setText(listCategorys.get(position).getName());
        }
        // Only the row whose index equals selectPos gets the theme background and white text.
        if (selectPos == position) {
            categoryItemView.tvName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.theme));
            categoryItemView.tvName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
        }
        return convertView;
    }

    class CategoryItemView {
        TextView tvName;
    }
}
