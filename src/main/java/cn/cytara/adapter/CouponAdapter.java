/*
 * Binds coupon beans to rows showing the face value, an expiry line, and a type label with a title
 * built from the face value. The numeric type picks the label: 1, 2 and 3 give the template,
 * course and album coupon texts, and any other value keeps the generic platform label. All binding
 * runs inside one try block whose catch does nothing, so an exception leaves the row with whatever
 * fields were set before it.
 */
package cn.cytara.adapter;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.CouponBean;
import cn.cytara.sousuilib.utils.TimeUtils;

import java.util.List;

public class CouponAdapter extends BaseAdapter {
    private List<CouponBean> listCoupons;
    
    public CouponAdapter(List<CouponBean> listCoupons) {
        this.listCoupons = listCoupons;
    }
    
    @Override
    public int getCount() {
        return listCoupons.size();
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
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CouponView couponView = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.coupon_item, null);
            CouponView myView = new CouponView();

            myView.rlCoupon = (RelativeLayout) convertView.findViewById(R.id.rlCoupon);
            myView.tvFaceVal = (TextView) convertView.findViewById(R.id.tvFaceVal);
            myView.tvType = (TextView) convertView.findViewById(R.id.tvType);
            myView.tvUse = (TextView) convertView.findViewById(R.id.tvUse);
            myView.tvTitle = (TextView) convertView.findViewById(R.id.tvTitle);
            myView.tvVaildTime = (TextView) convertView.findViewById(R.id.tvVaildTime);
            
            convertView.setTag(myView);
            couponView = myView;
        } else {
            couponView = (CouponView) convertView.getTag();
        }
        try {
            // 有小数位时显示原值，否则显示整数
            int mod = (int) Math.round(listCoupons.get(position).getFaceVal() * 100) % 100;
            String faceVal = "";
            if (mod > 0) {
                faceVal = listCoupons.get(position).getFaceVal() + "";
            } else {
                // With no cents the value is printed without a decimal part: 10.0 becomes (int)
                // 100 / 10 = 10, giving "10" instead of "10.0".
                faceVal = (int) (listCoupons.get(position).getFaceVal() * 10) / 10 + "";
            }
            couponView.tvFaceVal.setText(faceVal);
            // The expiry timestamp is formatted by TimeUtils and prefixed with the "valid until"
            // label.
            couponView.tvVaildTime.setText("有效期至：" + TimeUtils.timestampToCouponDate(listCoupons.get(position).getVaildTime()));

            // The generic label and title are the defaults and are overwritten only for type codes
            // 1 to 3.
            String type = "通用券";
            String title ="平台通用" + faceVal + "元红包";
            if (listCoupons.get(position).getType() == 1) {
                type = "模板券";
                title = "模板通用" + faceVal + "元红包";
            } else if (listCoupons.get(position).getType() == 2) {
                type = "课程券";
                title = "课程通用" + faceVal + "元红包";
            } else if (listCoupons.get(position).getType() == 3) {
                type = "专辑券";
                title = "专辑通用" + faceVal + "元红包";
            }
            couponView.tvTitle.setText(title);
            couponView.tvType.setText(type);
        } catch (Exception ex) {

        }
        return convertView;
    }

    private void jump(int position, ViewGroup parent) {
        Intent intent = new Intent(parent.getContext(), GoodsSearchActivity.class);
        parent.getContext().startActivity(intent);
    }

    /**
     * Holder for one coupon row's views, kept in the row's tag.
     */
    class CouponView {
        RelativeLayout rlCoupon;
        TextView tvFaceVal;
        TextView tvType;
        TextView tvUse;
        TextView tvTitle;
        TextView tvVaildTime;
    }
}
