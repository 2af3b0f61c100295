/*
 * Shows the user's collected goods in an XListView that supports pull-to-refresh and load-more, 20
 * entries per page. The shared page field drives each request built by getCollectGoodsLists and
 * also tells the handler how to treat the reply. A reply for page 1 clears the list first, and
 * later pages append to it. A short page turns load-more off. onRefresh and onLoadMore change page
 * inside a delayed Runnable before they send the request, and item clicks open
 * GoodsDetailsActivity with the goods id.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.CytaraApplication;
import cn.cytara.adapter.GoodsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CollectBean;
import cn.cytara.sousuilib.bean.CollectListsBean;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CollectGoodsListsFragment extends BaseFragment implements XListView.IXListViewListener,
        PLA_AdapterView.OnItemClickListener {

    private Message msg;
    /**
     * The 1-based page of the next request. Refresh paths set it to 1, and onLoadMore adds one
     * before it sends.
     */
    private int page = 1;
    private XListView lvGoods;//商品列表

    /**
     * Shared with the adapter, so it is mutated in place and then notified.
     */
    private List<GoodsBean> listGoods;
    private GoodsAdapter goodsAdapter;

    private RelativeLayout rlEmpty;//空数据
    private CollectListsBean collectListsBean;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Page 1 means a fresh load, so old rows are cleared even when the reply then
                // fails. stopRefresh ends the pull-to-refresh state here.
                if (page == 1) {
                    listGoods.clear();
                    goodsAdapter.notifyDataSetChanged();
                    lvGoods.stopRefresh();
                }
                collectListsBean = (CollectListsBean) msg.obj;
                if (collectListsBean != null && collectListsBean.getStateCode() == 0) {
                    // Fewer than 20 entries means the last page. For example, a third page that
                    // returns 12 entries turns load-more off.
                    if (collectListsBean.getData() == null || collectListsBean.getData().size() < 20)
                        lvGoods.setPullLoadEnable(false);
                    if (collectListsBean.getData() != null) {
                        for (CollectBean collectBean : collectListsBean.getData()) {
                            if (collectBean.getGoods() != null) {
                                listGoods.add(collectBean.getGoods());
                            }
                        }
                        goodsAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero state code or a null bean also stops any further loading.
                    lvGoods.setPullLoadEnable(false);
                }
                // Called on every reply that is handled, so the load-more state always ends.
                lvGoods.stopLoadMore();
                // The empty view shows only while the list has no rows.
                if (listGoods == null || listGoods.size() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
            }

        }
    };

    @Override
    public void setContentView() {
        layout = R.layout.fragment_collect_goods_lists;
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) view.findViewById(R.id.lvGoods);
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        rlEmpty.setVisibility(View.GONE);
        listGoods = new ArrayList<>();
        // The goods adapter gets 1 and the width from CytaraApplication, passed through unchanged.
        goodsAdapter = new GoodsAdapter(listGoods, 1, CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);
        getCollectGoodsLists(2);
    }

    private void getCollectGoodsLists(int reqCode) {
        params = new HashMap<>();
        params.put("page", page + "");
        params.put("num", "20");
        params.put("order", "createTime");
        params.put("type", "1");//1goods；2course
        sendParams(apiAskService.collectLists(params), reqCode);
    }

    @Override
    public void setListener() {
        // Load-more starts enabled. The handler turns it off when a page comes back short.
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onSuccess(Response response, int reqCode) {
        super.onSuccess(response, reqCode);
        msg = new Message();
        if (response.body() instanceof CollectListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onScroll(int top, int down) {

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // The work runs 300 ms later on this fragment's handler. It resets the page before it
        // sends, because getCollectGoodsLists reads page.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // Load-more is enabled again, since a short page earlier may have turned it off.
                lvGoods.setPullLoadEnable(true);
                getCollectGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is advanced before the request, so the reply is treated as an append,
                // not a clear.
                page++;
                getCollectGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void Refresh() {
        // Starts again from page 1, so the reply replaces the list.
        page = 1;
        getCollectGoodsLists(2);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Position 0 does not map to a goods row. Rows start at 1, hence position - 1 below.
        if (position < 1) return;
        intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId", listGoods.get(position - 1).getId());
        Jump(intent);
    }
}
