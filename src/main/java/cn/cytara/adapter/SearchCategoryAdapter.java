/*
 * Lists search categories as text cells and highlights the cell at curpos with the theme border
 * and colour. Callers select a cell with setCurpos, which redraws the list. getView reuses row
 * views through a Category_item holder kept in each view's tag.
 */
package cn.cytara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.CategoryItemBean;

import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * 搜索分类适配器
 */
public class SearchCategoryAdapter extends BaseAdapter{

    private List<CategoryItemBean> listCategoryItems;

    /**
     * Selected position. -1 matches no row, so nothing is highlighted until setCurpos is called.
     */
    private int curpos = -1;

    public SearchCategoryAdapter(List<CategoryItemBean> listCategoryItems) {
        this.listCategoryItems = listCategoryItems;
    }

    /**
     * Redraws every visible row, so the old selection loses its highlight and the new one gains
     * it.
     */
    public void setCurpos(int curpos) {
        this.curpos = curpos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listCategoryItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the category entry itself at this position.
        return listCategoryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category_item item;
        if (convertView == null){
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_category_item, null);
            item = new Category_item();
            item.tvCategory = (TextView) convertView.findViewById(R.id.tvCategory);
            convertView.setTag(item);
        }else {
            item = (Category_item) convertView.getTag();
        }

        // An empty name clears the text, so a recycled row does not keep an earlier category's
        // name.
        if (!StringUtils.isEmpty(listCategoryItems.get(position).getName())){
            item.tvCategory.setText(listCategoryItems.get(position).getName());
        }else {
            item.tvCategory.setText("");
        }

        // Background and text colour are set in both branches, so a reused row never keeps another
        // row's highlight.
        if (curpos == position){
            item.tvCategory.setBackgroundResource(R.drawable.theme_border);
            item.tvCategory.setTextColor(parent.getResources().getColor(R.color.theme));
        }else {
            item.tvCategory.setBackgroundResource(R.drawable.btn_white_border);
            item.tvCategory.setTextColor(parent.getResources().getColor(R.color.txt_666));
        }

        return convertView;
    }

    /**
     * Holder stored in the row's tag so a reused row skips the view lookup.
     */
    class Category_item{

        TextView tvCategory;

    }
}
