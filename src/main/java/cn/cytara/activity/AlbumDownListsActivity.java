/*
 * Shows the goods of a downloaded album order: a header with the order number and creation time,
 * and an OrderAlbumAdapter over the order's classifications. initDatas reads orderId and keyId
 * from the intent and requests the goods list. onSuccess relays the body to the handler, which
 * keeps a successful bean and calls setOrder to fill the header and the adapter. Refresh repeats
 * the request, and onDown, the adapter's callback, opens the payment page for one item.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.cytara.adapter.OrderAlbumAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.OrderBannerItemGoodsListsBean;
import cn.cytara.sousuilib.listener.OnAlbumOrderListener;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.HashMap;

import retrofit2.Response;

/**
 * 已下载专辑列表
 */
public class AlbumDownListsActivity extends BaseActivity implements OnAlbumOrderListener {

    private ListView lvGoods;
    private OrderAlbumAdapter orderAlbumAdapter;
    private OrderBannerItemGoodsListsBean orderBannerItemGoodsListsBean;
    /**
     * Both default to 0 when the intent lacks them, and both are sent as strings in every request.
     */
    private int orderId, keyId;
    private Message msg;
    private View headerView;
    private TextView tvNo, tvTime;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                OrderBannerItemGoodsListsBean bean = (OrderBannerItemGoodsListsBean) msg.obj;
                if (bean != null) {
                    // A non-zero state code only shows the server message; the list and the
                    // bean it was built from stay as they were.
                    if (bean.getStateCode() == 0) {
                        if (bean.getData() != null) {
                            // The bean is stored only when it has data, so onDown reads from the
                            // last reply that had data.
                            orderBannerItemGoodsListsBean = bean;
                            setOrder();
                        }
                    } else {
                        ToastUtils.show(AlbumDownListsActivity.this, bean.getMsg());
                    }
                }
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_album_down_lists);
    }

    @Override
    public void initViews() {
        lvGoods = (ListView) findViewById(R.id.lvGoods);

        // Inflated with no parent and added as a header before any adapter is set on the list.
        headerView = LayoutInflater.from(this).inflate(R.layout.order_album_header, null);
        tvNo = (TextView) headerView.findViewById(R.id.tvNo);
        tvTime = (TextView) headerView.findViewById(R.id.tvTime);
        lvGoods.addHeaderView(headerView);

    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.order_album_name));

        orderId = getIntent().getIntExtra("orderId", 0);
        keyId = getIntent().getIntExtra("keyId", 0);
        getGoodsLists();
    }

    private void getGoodsLists() {
        params = new HashMap<>();
        params.put("id", orderId + "");
        params.put("keyId", keyId + "");

        retrofit2.Call<OrderBannerItemGoodsListsBean> call = apiAskService.orderBannerItemGoodsLists(params);
        sendParams(call, 2);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {

    }

    /**
     * 设置订单数据
     */
    private void setOrder() {

        // An empty number or time leaves that header text as it was.
        if (!StringUtils.isEmpty(orderBannerItemGoodsListsBean.getData().getNo())) {
            tvNo.setText(orderBannerItemGoodsListsBean.getData().getNo());
        }
        if (!StringUtils.isEmpty(orderBannerItemGoodsListsBean.getData().getCreateTime())) {
            tvTime.setText(orderBannerItemGoodsListsBean.getData().getCreateTime());
        }

        // Without banner_item or classifys, the list keeps any adapter it already had.
        if (orderBannerItemGoodsListsBean.getData().getBanner_item() == null) {
            return;
        }
        if (orderBannerItemGoodsListsBean.getData().getBanner_item().getClassifys() == null) {
            return;
        }
        // Each successful reply builds a new adapter, with this activity as its
        // OnAlbumOrderListener.
        orderAlbumAdapter = new OrderAlbumAdapter(orderBannerItemGoodsListsBean.getData().getBanner_item().getClassifys(), this);
        lvGoods.setAdapter(orderAlbumAdapter);
    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        msg = new Message();
        if (response.body() instanceof OrderBannerItemGoodsListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void Refresh() {
        //刷新订单列表
        getGoodsLists();
    }

    @Override
    public void onDown(int position) {
        intent = new Intent(AlbumDownListsActivity.this, WebOrderActivity.class);
        intent.putExtra("title", "订单支付");
        // The payment page URL carries a fixed down=1 query; the order id and the chosen goods id
        // are sent as separate extras.
        intent.putExtra("url", "http://m.app.example/pages/order/status" + "?down=1");
        intent.putExtra("orderId", orderId);
        // The position indexes the classification list directly.
        intent.putExtra("goodsId", orderBannerItemGoodsListsBean.getData().getBanner_item().getClassifys().get(position).getGoods().getId());
        Jump(intent);
    }
}
