/*
 * Lists VIP plans as rows of price, daily download allowance and a selection mark. One index,
 * selectPos, decides which row shows the selected icon; setSelectPos moves it and redraws every
 * row. Rows reuse recycled views through a tag holder.
 */
package cn.cytara.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.VipBean;

import java.util.List;

/**
 * VIP plans with a single selected row; the third plan is selected by default, as
 * RechargeVipActivity picks it.
 */
public class VipAdapter extends BaseAdapter {
    private List<VipBean> listVips;
    /**
     * An index into listVips, not a plan id; with fewer than three plans no row matches at first,
     * so no row shows as selected.
     */
    private int selectPos = 2;

    public VipAdapter(List<VipBean> listVips) {
        this.listVips = listVips;
    }

    /**
     * The range is not checked; an index with no row leaves every mark unselected.
     */
    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return listVips.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position, not the VipBean, so a caller reads the plan from its own list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VipView vipView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vip_item, null);
            VipView myView = new VipView();
            myView.tvPrice = (TextView) convertView.findViewById(R.id.tvPrice);
            myView.tvUseNum = (TextView) convertView.findViewById(R.id.tvUseNum);
            myView.ivSelect = (ImageView) convertView.findViewById(R.id.ivSelect);
            convertView.setTag(myView);
            vipView = myView;
        } else {
            vipView = (VipView) convertView.getTag();
        }
        vipView.tvPrice.setText("¥" + listVips.get(position).getPrice());
        // 30 or more downloads a day counts as unlimited, as on the My page.
        vipView.tvUseNum.setText(listVips.get(position).getUseNum() >= 30 ? "无限下载" : listVips.get(position).getUseNum() + "次/天");
        // Both branches set an image, so a recycled row that was selected is reset to the
        // unselected mark.
        vipView.ivSelect.setImageResource(selectPos == position ? R.mipmap.ico_selected : R.mipmap.ico_select);
        return convertView;
    }

    class VipView {
        TextView tvPrice;
        TextView tvUseNum;
        ImageView ivSelect;
    }
}
