/*
 * Shows a paged list of goods for one category in a RecyclerView inside an XRefreshView with
 * pull-to-refresh and load-more. getGoods requests the current page. onSuccess wraps a
 * GoodsListBean reply as message 1, and the handler appends it to listGoods, clearing the list
 * first when page is 1. Refresh resets page to 1 and load-more increments it, both after a 500 ms
 * delay, and onFailure undoes the increment. Tapping an item opens the detail screen with its id.
 */
package cn.cytara.ei.ppt.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.adapter.TestGoodsAdapter;
import cn.cytara.ei.ppt.bean.GoodsBean;
import cn.cytara.ei.ppt.bean.GoodsListBean;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;
import cn.cytara.sousuilib.view.FooterView;
import cn.cytara.sousuilib.view.HeaderLoadingView;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class TestGoodsListActivity extends TestBaseActivity implements OnRecyclerViewItemClickListener {

    private XRefreshView xrGoods;
    private RecyclerView rvGoods;
    private LinearLayoutManager layoutManager;
    /**
     * The page number starts at 1, and num is the page size sent to the server.
     */
    private int page = 1;
    private int num = 20;
    private String order = "createTime";
    private String categoryId;
    private TestGoodsAdapter goodsAdapter;
    private List<GoodsBean> listGoods;
    private GoodsListBean goodsListBean;
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // A page-1 reply replaces the list and re-enables load-more after an earlier
                    // end of data.
                    if (page == 1) {
                        listGoods.clear();
                        xrGoods.setLoadComplete(false);
                        xrGoods.stopRefresh();
                    }
                    goodsListBean = (GoodsListBean) msg.obj;

                    if (goodsListBean != null) {
                        if (goodsListBean.getStateCode() == 0) {
                            if (goodsListBean.getData() != null) {
                                if (goodsListBean.getData().getGoods() != null) {
                                    listGoods.addAll(goodsListBean.getData().getGoods());
                                    goodsAdapter.notifyDataSetChanged();

                                    // A short page marks the end. For example, asking for 20 and
                                    // getting 7 stops further load-more.
                                    if (goodsListBean.getData().getGoods().size() < num) {
                                        xrGoods.setLoadComplete(true);
                                    }
                                } else {
                                    // A missing list, missing data, a non-zero stateCode or a null
                                    // body each also mark the end.
                                    xrGoods.setLoadComplete(true);
                                }
                            } else {
                                xrGoods.setLoadComplete(true);
                            }
                        } else {
                            xrGoods.setLoadComplete(true);
                        }
                    } else {
                        xrGoods.setLoadComplete(true);
                    }
                    // Runs for every reply so the footer never stays in its loading state.
                    xrGoods.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        this.setContentView(R.layout.activity_test_goods_list);
    }

    @Override
    public void initViews() {
        xrGoods = (XRefreshView) findViewById(R.id.xrGoods);
        rvGoods = (RecyclerView) findViewById(R.id.rvGoods);
    }

    @Override
    public void initDatas() {
        // Sent as categoryItemId; it is null when the extra is missing.
        categoryId = getIntent().getStringExtra("categoryId");
        setTitle("商品列表");
        setBackVisible(View.VISIBLE);

        xrGoods.setPullLoadEnable(true);
        xrGoods.setPinnedTime(100);
        xrGoods.setMoveForHorizontal(true);

        layoutManager = new LinearLayoutManager(this);
        rvGoods.setLayoutManager(layoutManager);

        HeaderLoadingView headerLoadingView = new HeaderLoadingView(this);
        xrGoods.setCustomHeaderView(headerLoadingView);
    }

    private void getGoods(int requestCode) {
        params = new HashMap<>();
        params.put("page", page + "");
        params.put("order", order);
        params.put("num", num + "");
        params.put("recommend", "0");
        // page and num are read at call time, so callers set page before calling this method.
        params.put("categoryItemId", categoryId);
        sendParams(apiAskService.goodsLists(params),requestCode);
    }

    @Override
    public void setDatas() {

        listGoods = new ArrayList<>();
        goodsAdapter = new TestGoodsAdapter(this, listGoods,this);
        FooterView footerView = new FooterView(this);
        goodsAdapter.setCustomLoadMoreView(footerView);
        rvGoods.setAdapter(goodsAdapter);
        // The first load uses request code 1 and later loads use 0; the handler does not read the
        // code.
        getGoods(1);

    }

    @Override
    public void setListener() {
        //RefreshView事件回调（若不需要监听可不设置）
        xrGoods.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getGoods(0);
                    }
                }, 500);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number goes up before the request; onFailure rolls it back
                        // when the request fails.
                        page++;
                        getGoods(0);
                    }
                }, 500);
            }
        });
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        if(response.body() instanceof GoodsListBean){
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String msg, int requestCode) {
        super.onFailure(msg, requestCode);
        // A failed load-more steps page back, so the next load-more asks for the same page again.
        if (page > 1) {
            page--;
        }
        xrGoods.stopLoadMore();
    }

    @Override
    public void OnItemClick(View itemView, int position) {
        intent = new Intent(this, TestGoodsDetailsActivity.class);
        // position indexes listGoods, the same list the adapter displays.
        intent.putExtra("goodsId",listGoods.get(position).getId());
        Jump(intent);
    }

    @Override
    public void OnItemLongClick(View itemView, int position) {

    }

}
