/*
 * Lists the user's coupons of the type passed in the "types" extra and lets a tap either browse
 * goods or return the chosen coupon. The request goes out through sendParams, onSuccess wraps the
 * reply in a Message, and the handler builds the adapter and switches the empty view. The "code"
 * extra selects the tap mode: 0 opens goods search, and any other value sends the tapped coupon
 * back as the result.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.cytara.adapter.CouponAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CouponListsBean;

import java.io.Serializable;

import retrofit2.Response;

public class MyCouponActivity extends BaseActivity {

    private ListView lvCoupons;

    private CouponAdapter couponAdapter;
    private CouponListsBean couponListsBean;

    private RelativeLayout rlEmpty;

    //优惠券类型，作为请求参数
    private String types;

    //消息
    private Message msg;
    //0时点击跳转商品搜索，否则返回所选优惠券
    private int code;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_coupon);
    }

    @Override
    public void initViews() {
        lvCoupons = (ListView) this.findViewById(R.id.lvCoupons);
        rlEmpty = (RelativeLayout) this.findViewById(R.id.rlEmpty);
    }

    @Override
    public void initDatas() {
        // The empty view starts hidden, so it does not flash before the first reply arrives.
        rlEmpty.setVisibility(View.GONE);
        setTitle(getString(R.string.coupon_name));
        types = getIntent().getStringExtra("types");
        // A missing extra gives 0, which is browse mode; a caller that wants a coupon back passes
        // a nonzero code, and that code also becomes the result code.
        code = getIntent().getIntExtra("code", 0);
        getCouponLists();
    }

    @Override
    public void setDatas() {

    }

    //获取优惠券
    private void getCouponLists() {
        // The 2 is the request code given to sendParams; onSuccess does not branch on it and sorts
        // replies by body type instead.
        sendParams(apiAskService.couponLists(types), 2);
    }

    @Override
    public void setListener() {
        lvCoupons.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap in browse mode ignores the tapped row and always opens goods search.
                if (code == 0) {
                    intent=new Intent(MyCouponActivity.this, GoodsSearchActivity.class);
                    Jump(intent);
                } else {
                    intent = new Intent();
                    // The position indexes couponListsBean.getData(), which matches the rows
                    // because the shown adapter was built from that same list.
                    intent.putExtra("coupon", (Serializable) couponListsBean.getData().get(position));
                    // For example, a caller that starts this screen with code 5 gets result code 5
                    // with the coupon under the "coupon" extra.
                    setResult(code, intent);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

    }

    //请求成功
    @Override
    public void onSuccess(Response response, int CODE) {
        super.onSuccess(response, CODE);
        // A new Message per reply; a body that is not a CouponListsBean keeps what at 0, and the
        // handler ignores it.
        msg = new Message();
        if (response.body() instanceof CouponListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        // The list view is touched only inside the handler, which was created with the activity
        // and runs on its thread.
        handler.sendMessage(msg);
    }

    //刷新
    @Override
    public void Refresh() {
        // A refresh repeats the same request with the same types value.
        getCouponLists();
    }

    /**
     * 消息执行处理
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                CouponListsBean bean = (CouponListsBean) msg.obj;
                if (bean != null) {
                    // Only state code 0 with data replaces the list; any other reply leaves the
                    // current adapter as it was.
                    if (bean.getStateCode() == 0) {
                        if (bean.getData() != null) {
                            // Kept only with data, as the tap in pick mode reads the shown list
                            // from it.
                            couponListsBean = bean;
                            couponAdapter = new CouponAdapter(couponListsBean.getData());
                            lvCoupons.setAdapter(couponAdapter);
                        }
                    }
                }

                // The empty view shows only while no adapter was ever built; a later failed refresh
                // keeps the earlier list.
                if (couponAdapter == null) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
            }
        }
    };
}
