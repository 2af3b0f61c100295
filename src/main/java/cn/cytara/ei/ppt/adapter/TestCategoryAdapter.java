/*
 * Lists category names in an AdapterView and highlights the one at the selected index.
 * setSelectPos stores the new index and refreshes the list only when the index changes. For each
 * row, getView first restores the default text color and background, then applies the theme
 * background and white text if that row is the selected one.
 */
package cn.cytara.ei.ppt.adapter;

import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.bean.CategoryItemBean;

import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class TestCategoryAdapter extends BaseAdapter {

    private List<CategoryItemBean> listCategorys;
    /**
     * Starts at 0, so the first category is highlighted until setSelectPos is called.
     */
    private int selectPos = 0;

    public TestCategoryAdapter(List<CategoryItemBean> listCategorys) {
        this.listCategorys = listCategorys;
    }

    public void setSelectPos(int selectPos) {
        // Skips notifyDataSetChanged when the index is unchanged, so no rows are redrawn for
        // nothing.
        if (this.selectPos == selectPos)
            return;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        CategoryItemView view = null;
        // A new row stores its CategoryItemView as the view tag. A recycled row reads the tag back
        // instead of repeating findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.test_category_item, null);
            view = new CategoryItemView();
            view.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(view);
        } else {
            view = (CategoryItemView) convertView.getTag();
        }
        // A recycled row may have been the highlighted one, so its colors are reset before the
        // selection check. The background resource set two lines down replaces the background
        // color set just before it.
        view.tvName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.txt_666));
        view.tvName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.background));
        view.tvName.setBackgroundResource(R.drawable.btn_transparent_selector);
        if (!StringUtils.isEmpty(listCategorys.get(position).getName())) {
            view.tvName.setText(listCategorys.get(position).getName());
        }
        // Only the row whose position equals selectPos has its background and text color changed.
        if (selectPos == position) {
            view.tvName.setBackgroundColor(ContextCompat.getColor(parent.getContext(), R.color.theme));
            view.tvName.setTextColor(ContextCompat.getColor(parent.getContext(), R.color.white));
        }
        return convertView;
    }

    class CategoryItemView {
        TextView tvName;
    }
}
