/*
 * Shows the signed-in user's collected goods in a paged list with pull-down refresh and pull-up
 * loading. Both gestures wait 500 ms, reset or advance page, and call getCollects, which sends the
 * token, type, page and page size through sendParams. onSuccess wraps the response body in a
 * Message for the handler. The handler clears the list on page 1, appends each entry's goods, and
 * marks loading complete when fewer than num items come back. onFailure steps page back and stops
 * the footer. Tapping an item opens its detail screen by goods id.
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
import cn.cytara.ei.ppt.bean.GoodsCollectBean;
import cn.cytara.ei.ppt.bean.GoodsCollectListBean;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;
import cn.cytara.sousuilib.view.FooterView;
import cn.cytara.sousuilib.view.HeaderLoadingView;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * @description 我的收藏
 */
public class TestMyCollectActivity extends TestBaseActivity implements OnRecyclerViewItemClickListener {

    // 下拉刷新容器
    private XRefreshView xrGoods;
    // 列表控件
    private RecyclerView rvGoods;
    // 线性布局管理器
    private LinearLayoutManager layoutManager;
    // 列表适配器
    private TestGoodsAdapter goodsAdapter;
    // 商品集
    private List<GoodsBean> listGoods;
    // 消息
    private Message msg;
    // 页数
    private int page = 1;
    // 每页展示数量
    private int num = 20;
    // 收藏商品集结果
    private GoodsCollectListBean goodsCollectListBean;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_test_my_collect);
    }

    @Override
    public void initViews() {
        xrGoods = (XRefreshView) findViewById(R.id.xrGoods);
        rvGoods = (RecyclerView) findViewById(R.id.rvGoods);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.mycollect));
        setBackVisible(View.VISIBLE);
        // 设置可上拉加载
        xrGoods.setPullLoadEnable(true);
        xrGoods.setPinnedTime(100);
        xrGoods.setMoveForHorizontal(true);
        // 设置展示方式
        layoutManager = new LinearLayoutManager(this);
        rvGoods.setLayoutManager(layoutManager);
        HeaderLoadingView headerLoadingView = new HeaderLoadingView(this);
        xrGoods.setCustomHeaderView(headerLoadingView);
    }

    @Override
    public void setDatas() {
        // The handler fills this list in place and then calls notifyDataSetChanged on the adapter
        // it was given to.
        listGoods = new ArrayList<GoodsBean>();
        goodsAdapter = new TestGoodsAdapter(this, listGoods, this);
        goodsAdapter.setCustomLoadMoreView(new FooterView(this));
        rvGoods.setAdapter(goodsAdapter);
        // The first load asks for page 1 with mode 1, while the gesture reloads pass 0.
        getCollects(1);
    }

    /**
     * @description 获取收藏列表
     * @param t 等待层的显示方式
     */
    private void getCollects(int t) {
        params = new HashMap<>();
        params.put("token", UserContacts.token);
        params.put("type", "goods");
        // page is read when the request is built, so the value set by a gesture callback just
        // before is the page requested.
        params.put("page", page + "");
        params.put("num", num + "");
        sendParams(apiAskService.collectList(params), t);
    }

    @Override
    public void setListener() {
        // 下拉、上拉事件刷新
        xrGoods.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            /**
             * 下拉
             */
            @Override
            public void onRefresh(boolean isPullDown) {
                // The 500 ms delay runs on a new Handler on the calling thread. page resets to 1
                // so the reply clears the list.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getCollects(0);
                    }
                }, 500);

            }

            /**
             * 上拉
             */
            @Override
            public void onLoadMore(boolean isSilence) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // page goes up before the request; onFailure rolls it back when the
                        // request fails, so a later load-more asks for the same page again.
                        page++;
                        getCollects(0);
                    }
                }, 500);

            }
        });
    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        msg = new Message();
        // 收藏列表
        if (response.body() instanceof GoodsCollectListBean) {
            // Any other body leaves what at its default 0, which the handler's switch ignores.
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onFailure(String msg, int method) {
        super.onFailure(msg, method);
        // A failed load-more steps page back, so the next load-more asks for the same page again.
        if (page > 1) {
            // On a failed first page, page stays at 1.
            page--;
        }
        xrGoods.stopLoadMore();
    }

    @Override
    public void OnItemClick(View view, int position) {
        // 获取商品详情
        intent = new Intent(this, TestGoodsDetailsActivity.class);
        // position indexes listGoods directly, so it must match the order the adapter shows.
        intent.putExtra("goodsId", listGoods.get(position).getId());
        Jump(intent);

    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Page 1 means a fresh list: old items are cleared, pull-up loading is enabled
                    // again and the pull-down header is stopped.
                    if (page == 1) {
                        listGoods.clear();
                        xrGoods.setLoadComplete(false);
                        xrGoods.stopRefresh();
                    }
                    goodsCollectListBean = (GoodsCollectListBean) msg.obj;
                    if (goodsCollectListBean == null) {
                        // A null body ends paging.
                        xrGoods.setLoadComplete(true);
                    } else if (goodsCollectListBean.getStateCode() == 0 && goodsCollectListBean.getData() != null) {
                        for (GoodsCollectBean bean : goodsCollectListBean.getData()) {
                            listGoods.add(bean.getGoods());
                        }
                        goodsAdapter.notifyDataSetChanged();
                        // With num 20, a reply of 12 entries marks the list complete, so no
                        // further page is asked for. Exactly 20 leaves it open, and the next
                        // pull-up asks for the following page, which may come back empty.
                        if (goodsCollectListBean.getData().size() < num) {
                            xrGoods.setLoadComplete(true);
                        }
                    } else {
                        // A non-zero state code or null data also ends paging.
                        xrGoods.setLoadComplete(true);
                    }

                    // Runs for each list reply, whatever its outcome, so the footer stops after
                    // every load-more.
                    xrGoods.stopLoadMore();
                    break;
            }
        }
    };

}
