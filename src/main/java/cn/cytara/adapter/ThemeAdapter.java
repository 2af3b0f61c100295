package cn.cytara.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.BannerItemBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

/**
 * Theme (topic) cards: cover and name. Used by the home theme grid and the topic list; the list is
 * held by reference, so changes to it show after notifyDataSetChanged.
 */
public class ThemeAdapter extends BaseAdapter {
    /**
     * The list is not copied; it must not be null, since getCount reads its size on every layout
     * pass.
     */
    private List<BannerItemBean> listBannerItems;

    public ThemeAdapter(List<BannerItemBean> listBannerItems) {
        this.listBannerItems = listBannerItems;
    }

    @Override
    public int getCount() {
        return listBannerItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the bean; callers index listBannerItems themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ThemeView themeView = null;
        if (convertView == null) {
            // Inflated without a parent, so the root's layout width and height attributes are not
            // applied.
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.theme_item, null);
            ThemeView myView = new ThemeView();
            myView.ivCover = (SimpleDraweeView) convertView.findViewById(R.id.ivCover);
            myView.tvName = (TextView) convertView.findViewById(R.id.tvName);
            convertView.setTag(myView);
            themeView = myView;
        } else {
            themeView = (ThemeView) convertView.getTag();
        }
        // The default picture is set first, so rows without a URL do not keep a recycled image.
        themeView.ivCover.setImageResource(R.mipmap.ico_defalut_bg);
        // A null cover or an empty URL leaves the default picture in place.
        if (listBannerItems.get(position).getCover() != null && !StringUtils.isEmpty(listBannerItems.get(position).getCover().getImgUrl())) {
            Uri uri = Uri.parse(listBannerItems.get(position).getCover().getImgUrl());
            themeView.ivCover.setImageURI(uri);
        }
        // A null name shows as empty text.
        themeView.tvName.setText(listBannerItems.get(position).getName());
        return convertView;
    }

    class ThemeView {
        SimpleDraweeView ivCover;
        TextView tvName;
    }
}
