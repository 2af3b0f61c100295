/*
 * Shows a paged list of the user's orders, filtered by an order status picked from the fragment's
 * "tag" argument. Pages of 20 are requested through orderLists. Pull-down refresh resets to page
 * 1, and load-more asks for the next page. Each network reply reaches onSuccess, which labels it
 * by body type and posts it to the handler. The handler then merges a page into listOrders or
 * applies a cancel result. Adapter callbacks open activities by order type, and a cancel stores
 * the row index in pos so the handler can update that row when the reply arrives.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cytara.activity.AlbumDownListsActivity;
import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.WebOrderActivity;
import cn.cytara.adapter.MyOrderAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.OrderBean;
import cn.cytara.sousuilib.bean.OrderCancelBean;
import cn.cytara.sousuilib.bean.OrderListsBean;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;
import cn.cytara.sousuilib.listener.OrderListener;
import cn.cytara.sousuilib.view.FooterView;
import cn.cytara.sousuilib.view.HeaderLoadingView;

import com.andview.refreshview.XRefreshView;
import com.zenmelin.base.util.ToastUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnConfirmListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class OrderFragment extends BaseFragment implements OnRecyclerViewItemClickListener, OrderListener {

    /**
     * Last list reply; the handler reads it straight after taking it from the message.
     */
    private OrderListsBean orderListsBean;
    private OrderCancelBean orderCancelBean;

    /**
     * Rebuilt for every reply in onSuccess before it is sent to the handler.
     */
    private Message msg;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_order;
    }

    private RelativeLayout rlEmpty;
    private XRefreshView xrOrders;
    private RecyclerView rvOrders;

    @Override
    public void initViews() {
        // Runs before initDatas, which already touches rlEmpty, xrOrders and rvOrders.
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
        xrOrders = (XRefreshView) view.findViewById(R.id.xrOrders);
        rvOrders = (RecyclerView) view.findViewById(R.id.rvOrders);
    }

    private String tag;
    private LinearLayoutManager layoutManager;
    private MyOrderAdapter myOrderAdapter;
    private List<OrderBean> listOrders;

    /**
     * One-based page number; refresh sets it back to 1 and load-more adds 1 before each request.
     */
    private int page = 1;

    /**
     * Stays -1 when the tag matches none of the three known values, and then no status filter is
     * sent.
     */
    private int status = -1;

    @Override
    public void initDatas() {
        // The "tag" argument decides which orders this tab lists, through getOrderLists.
        tag = getArguments().getString("tag");

        rlEmpty.setVisibility(View.GONE);

        xrOrders.setPullLoadEnable(true);    //启用加载更多
        xrOrders.setPinnedTime(100);
        xrOrders.setMoveForHorizontal(true);

        layoutManager = new LinearLayoutManager(getActivity());
        rvOrders.setLayoutManager(layoutManager);

        HeaderLoadingView headerLoadingView = new HeaderLoadingView(getActivity());
        xrOrders.setCustomHeaderView(headerLoadingView);

        listOrders = new ArrayList<>();
        // Both click callbacks are this fragment, and the adapter shares listOrders, so changes to
        // the list show up after notifyDataSetChanged.
        myOrderAdapter = new MyOrderAdapter(this, listOrders, getActivity(),this);
        rvOrders.setAdapter(myOrderAdapter);
        myOrderAdapter.setCustomLoadMoreView(new FooterView(getActivity()));

        // First load of page 1; Refresh sends the same request with the same code.
        getOrderLists(2);
    }

    /**
     * Builds the query from the current page, a fixed size of 20 and createTime ordering, adds a
     * status of 0, 1 or 2 by tag, and remembers that status for the cancel handling.
     */
    private void getOrderLists(int code) {
        params = new HashMap<>();
        params.put("page", page + "");
        params.put("num", "20");
        params.put("order", "createTime");
        if (tag.equals("待支付")) {
            status = 0;
            params.put("status", "0");
        } else if (tag.equals("已支付")) {
            status = 1;
            params.put("status", "1");
        } else if (tag.equals("已取消")) {
            status = 2;
            params.put("status", "2");
        }
        sendParams(apiAskService.orderLists(params), code);
    }

    @Override
    public void setListener() {
        xrOrders.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                // Runs 300 ms later on the handler; page is reset inside the runnable, so the
                // request always asks for page 1.
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        page = 1;
                        getOrderLists(0);
                    }
                }, 300);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Advances the page before asking, so after pages 1 and 2 are loaded the
                        // next request is page 3.
                        page++;
                        getOrderLists(0);
                    }
                }, 300);
            }
        });
    }

    @Override
    public void setDatas() {

    }

    /**
     * A no-argument Handler is bound to the looper of the thread that creates the fragment, so
     * list and view changes happen there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // On page 1 the old rows are dropped before the new page is appended, so a
                    // refresh replaces the list. Load-more is also re-enabled in case an earlier
                    // short page had switched it off.
                    if(page == 1){
                        listOrders.clear();
                        myOrderAdapter.notifyDataSetChanged();
                        xrOrders.setLoadComplete(false);
                        xrOrders.stopRefresh();
                    }
                    orderListsBean = (OrderListsBean) msg.obj;
                    if (orderListsBean != null && orderListsBean.getStateCode() == 0) {
                        // A page shorter than 20 rows means nothing follows. For example, 12 rows
                        // turns load-more off, while exactly 20 leaves it on and the next request
                        // may return an empty page.
                        if(orderListsBean.getData() == null || orderListsBean.getData().size() < 20){
                            xrOrders.setLoadComplete(true);
                        }
                        if (orderListsBean.getData() != null) {
                            listOrders.addAll(orderListsBean.getData());
                            myOrderAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // A failed or empty reply also stops further load-more attempts.
                        xrOrders.setLoadComplete(true);
                    }
                    // Ends the load-more spinner on every reply, whatever its state.
                    xrOrders.stopLoadMore();
                    // The empty view shows only while the list has no rows.
                    if(listOrders == null || listOrders.size() == 0){
                        rlEmpty.setVisibility(View.VISIBLE);
                    }else{
                        rlEmpty.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    // Cancel reply; its message is shown to the user whether or not it succeeded.
                    orderCancelBean = (OrderCancelBean) msg.obj;
                    if(orderCancelBean != null){
                        ToastUtils.show(getActivity(),orderCancelBean.getMsg());
                        if(orderCancelBean.getStateCode() == 0){
                            // pos is the row chosen in onOrderCancel; the order is marked
                            // cancelled and its coupon cleared.
                            listOrders.get(pos).setStatus(2);
                            listOrders.get(pos).setCoupon(null);
                            // In the pending tab a cancelled order no longer fits the filter, so
                            // its row is removed; other tabs keep the row with its new status.
                            if(status == 0){
                                listOrders.remove(pos);
                            }
                            myOrderAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onSuccess(Response response, int code) {
        super.onSuccess(response, code);
        msg = new Message();
        // Replies are told apart only by body class, so the request code does not matter here.
        if (response.body() instanceof OrderListsBean) {
            msg.what = 1;
        } else if (response.body() instanceof OrderCancelBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    /**
     * Row index of the order whose cancel is pending, set by onOrderCancel and read by cancelOrder
     * and the handler.
     */
    private int pos;

    @Override
    public void OnItemClick(View view, int position) {
        // Order types open different screens: 1 goods details, 3 VIP recharge, 2 course playback,
        // 4 album list. Any other type does nothing.
        if(listOrders.get(position).getType() == 1){
            intent = new Intent(getActivity(), GoodsDetailsActivity.class);
            intent.putExtra("goodsId",listOrders.get(position).getKeyId());
            Jump(intent);
        }else if(listOrders.get(position).getType() == 3){
            Jump(RechargeVipActivity.class);
        }else if(listOrders.get(position).getType() == 2){
            intent = new Intent(getContext(), CoursePlayActivity.class);
            intent.putExtra("courseId",listOrders.get(position).getKeyId());
            Jump(intent);
        }else if(listOrders.get(position).getType() == 4){
            intent = new Intent(getActivity(), AlbumListsActivity.class);
            intent.putExtra("bannerItemId",listOrders.get(position).getKeyId());
            Jump(intent);
        }
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onOrderCancel(int pos) {
        // Stored now because the confirm dialog and the network reply both come back later and
        // need this row.
        this.pos = pos;

        // The request is sent only when the user confirms in the dialog.
        new XPopup.Builder(getActivity()).asConfirm("订单提醒", "确定要取消此订单吗？", new OnConfirmListener() {
            @Override
            public void onConfirm() {
                cancelOrder();
            }
        }).show();
    }

    private void cancelOrder() {
        // Cancels by order id; the reply comes back through onSuccess as an OrderCancelBean.
        sendParams(apiAskService.cancelOrder(listOrders.get(pos).getId()),1);
    }

    @Override
    public void onOrderDown(int pos) {
        // Album orders (type 4) open the album download list with both the order id and the key
        // id.
        if(listOrders.get(pos).getType() == 4){
            intent = new Intent(getActivity(), AlbumDownListsActivity.class);
            intent.putExtra("orderId", listOrders.get(pos).getId());
            intent.putExtra("keyId", listOrders.get(pos).getKeyId());
            Jump(intent);
        }else{
            // Every other type opens a web order page flagged with down=1, carrying the goods and
            // order ids.
            intent = new Intent(getActivity(), WebOrderActivity.class);
            intent.putExtra("title", "订单支付");
            intent.putExtra("url", "http://m.app.shop.example/pages/order/status" + "?down=1");
            intent.putExtra("goodsId", listOrders.get(pos).getKeyId());
            intent.putExtra("orderId", listOrders.get(pos).getId());
            Jump(intent);
        }
    }

    @Override
    public void onOrderPay(int pos) {
        // Payment is handed to OrderActivity with only the order id.
        intent = new Intent(getActivity(), OrderActivity.class);
        intent.putExtra("orderId", listOrders.get(pos).getId());
        Jump(intent);
    }

    @Override
    public void Refresh() {
        // Restarts from page 1 with the same request code as the first load.
        page = 1;
        getOrderLists(2);
    }
}
