/*
 * Feeds an endlessly repeating banner. For a non-empty list the row count is Integer.MAX_VALUE,
 * and each position maps to an item by position modulo the list size. Each bind first shows the
 * default banner image, then loads the cover URL when the item has one, at full screen width.
 */
package cn.cytara.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.cytara.activity.CytaraApplication;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.BannerItemBean;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zenmelin.base.util.StringUtils;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
    /**
     * Cached list size, refreshed in getView before it is used as the divisor.
     */
    private int size = 0;
    private List<BannerItemBean> listBannerItems;

    public BannerAdapter(List<BannerItemBean> listBannerItems) {
        this.listBannerItems = listBannerItems;
        // The size is read again on each getView, so a list that changes later is followed.
        size = listBannerItems.size();
    }

    @Override
    public int getCount() {
        // 无限轮播; an empty list has no rows, so position % size never divides by zero.
        return listBannerItems.isEmpty() ? 0 : Integer.MAX_VALUE;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        BannerItemView bannerItemView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item, null);
            BannerItemView myView = new BannerItemView();
            myView.sdvCover = (SimpleDraweeView) convertView.findViewById(R.id.sdvCover);
            convertView.setTag(myView);
            bannerItemView = myView;
        } else {
            bannerItemView = (BannerItemView) convertView.getTag();
        }
        ViewGroup.LayoutParams params = bannerItemView.sdvCover.getLayoutParams();
        // Full screen width, with height width * 383 / 900; a 1080-pixel width gives 413640 / 900
        // = 459 after truncation.
        params.width = CytaraApplication.width;
        params.height = params.width * 383 / 900;

        // The placeholder is set before any URL so a recycled row whose item has no cover does not
        // keep the previous banner.
        bannerItemView.sdvCover.setImageResource(R.mipmap.ico_defalut_banner);
        size = listBannerItems.size();
        // With three items, position 7 maps to item 7 % 3 = 1.
        if (listBannerItems.get(position % size).getCover() != null && !StringUtils.isEmpty(listBannerItems.get(position % size).getCover().getImgUrl())) {
            Uri uri = Uri.parse(listBannerItems.get(position % size).getCover().getImgUrl());
            bannerItemView.sdvCover.setImageURI(uri);
        }
        return convertView;
    }

    class BannerItemView {
        SimpleDraweeView sdvCover;
    }
}
