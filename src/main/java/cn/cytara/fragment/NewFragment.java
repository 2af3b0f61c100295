/*
 * Lists the goods of category 1, newest first, in a pull-to-refresh XListView, 20 per page, and
 * opens a goods details screen on tap. getGoodsLists builds each request from the current page.
 * Replies go through onSuccess to the handler, which clears the list on page 1, appends each page,
 * and stops further loading once a short or failed page arrives. onRefresh and onLoadMore change
 * page after a 300 ms delay and then request again.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.CytaraApplication;
import cn.cytara.adapter.GoodsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.bean.GoodsListsBean;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class NewFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {
    private XListView lvGoods;
    private GoodsAdapter goodsAdapter;
    private List<GoodsBean> listGoods;
    /**
     * Page number, starting at 1, sent with each request; refresh resets it to 1 and each
     * load-more adds one.
     */
    private int page = 1;

    private GoodsListsBean goodsListsBean;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_new;
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) view.findViewById(R.id.lvGoods);
    }

    @Override
    public void initDatas() {
        listGoods = new ArrayList<GoodsBean>();
        // listGoods is handed to the adapter and later changed in place, and each change is
        // followed by notifyDataSetChanged.
        goodsAdapter = new GoodsAdapter(listGoods, 1, CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);

        getGoodsLists(2);
    }

    /**
     * type is only the request code given to sendParams; the reply is routed by its body class,
     * not by this code.
     */
    private void getGoodsLists(int type) {
        // 按创建时间排序，每页 20 条
        params = new HashMap<>();
        params.put("page", page + "");
        params.put("num", 20 + "");
        params.put("order", "createTime");
        params.put("categoryId", 1 + "");
        sendParams(apiAskService.goodsLists(params), type);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setListener() {
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void setDatas() {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // 商品列表
                    if (page == 1) {
                        // A first-page reply replaces the list, so the old items are cleared
                        // before appending and the refresh indicator is stopped.
                        listGoods.clear();
                        goodsAdapter.notifyDataSetChanged();
                        lvGoods.stopRefresh();
                    }
                    goodsListsBean = (GoodsListsBean) msg.obj;
                    if(goodsListsBean!=null&&goodsListsBean.getStateCode()==0){
                        // A page with fewer than 20 items, or with no data, is taken as the last
                        // one: 13 items on page 3 turns off further loading. A failed reply turns
                        // it off too.
                        if(goodsListsBean.getData()==null||goodsListsBean.getData().size()<20){
                            lvGoods.setPullLoadEnable(false);
                        }

                        if(goodsListsBean.getData()!=null){
                            listGoods.addAll(goodsListsBean.getData());
                            goodsAdapter.notifyDataSetChanged();
                        }
                    }else {
                        lvGoods.setPullLoadEnable(false);
                    }
                   // Called for every reply, successful or not, so the load-more indicator always
                   // stops.
                   lvGoods.stopLoadMore();
                    break;
            }
        }
    };

    private Message msg;

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        if (response.body() instanceof GoodsListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);

    }

    @Override
    public void Refresh() {
        page = 1;
        getGoodsLists(2);
    }

    @Override
    public void onRefresh() {
        // page is reset inside the delayed runnable, and load-more is turned back on because a
        // refresh starts paging again from page 1.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvGoods.setPullLoadEnable(true);
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Raised before the request is sent, so the value sent is the next page.
                page++;
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of listGoods indices: position 0 is ignored, and position 3
        // opens listGoods.get(2).
        if(position<1){
            return;
        }
        intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId",listGoods.get(position-1).getId());
        Jump(intent);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    protected void onRecharge() {
        Jump(RechargeVipActivity.class);
    }

}
