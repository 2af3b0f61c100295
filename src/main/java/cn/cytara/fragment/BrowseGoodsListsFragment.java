/*
 * Lists the goods from the browse-list request (type 1, 20 per page) in a pull-to-refresh list,
 * and opens a goods detail screen when a row is tapped. initViews and initDatas set up listGoods,
 * its adapter and the first request, and setListener wires the gestures. Every request carries the
 * current page. onSuccess passes the reply body to handler, which replaces rows when page is 1 and
 * appends them for later pages. The handler also switches load-more off once a short page arrives.
 */
package cn.cytara.fragment;

import android.annotation.SuppressLint;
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
import cn.cytara.sousuilib.bean.BrowseBean;
import cn.cytara.sousuilib.bean.BrowseListsBean;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BrowseGoodsListsFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private Message msg;
    private XListView lvGoods;
    private GoodsAdapter goodsAdapter;
    private BrowseListsBean browseListsBean;
    private List<GoodsBean> listGoods;
    private RelativeLayout rlEmpty;
    /**
     * One-based page sent with each request; the handler checks it to decide whether to clear the
     * list first.
     */
    private int page = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A first-page reply clears the rows and ends the header's refresh state. Unlike
                // the banner lists, it does not turn load-more back on here.
                if (page == 1) {
                    listGoods.clear();
                    goodsAdapter.notifyDataSetChanged();
                    lvGoods.stopRefresh();
                }
                browseListsBean = (BrowseListsBean) msg.obj;
                if (browseListsBean != null) {
                    if (browseListsBean.getStateCode() == 0) {
                        // With 20 requested per page, a reply of 20 keeps load-more on, while 7
                        // entries, or none, marks the end and turns it off.
                        if (browseListsBean.getData() == null || browseListsBean.getData().size() < 20)
                            lvGoods.setPullLoadEnable(false);
                        if (browseListsBean.getData() != null) {
                            for (BrowseBean browseBean : browseListsBean.getData()) {
                                // Entries with no goods object are skipped, so fewer rows than
                                // entries may be added.
                                if (browseBean.getGoods() != null) {
                                    listGoods.add(browseBean.getGoods());
                                }
                            }
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        lvGoods.setPullLoadEnable(false);
                    }
                } else {
                    lvGoods.setPullLoadEnable(false);
                }
                // Ends the footer's loading state after every handled reply, success or not.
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
        layout = R.layout.fragment_goods_lists;
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) view.findViewById(R.id.lvGoods);
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
    }

    @Override
    public void initDatas() {
        rlEmpty.setVisibility(View.GONE);
        listGoods = new ArrayList<GoodsBean>();
        goodsAdapter = new GoodsAdapter(listGoods, 1, CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);
        getBrowseGoodsLists(2);
    }

    @Override
    public void setListener() {
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);
    }

    @Override
    public void setDatas() {
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * initDatas and Refresh pass 2 as requestCode, the pull gestures pass 0; it is only forwarded
     * to sendParams.
     */
    private void getBrowseGoodsLists(int requestCode) {
        params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("num", "20");
        params.put("order", "updateTime");//浏览事件排序
        params.put("type", "1");//类型：1时代表Goods 2代表Course，3代表BannerItem
        sendParams(apiAskService.browseLists(params), requestCode);
    }

    @Override
    public void ResumeDatas() {
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                // Load-more is turned back on here, before the request, because the handler's
                // first-page branch leaves it as it was.
                lvGoods.setPullLoadEnable(true);
                getBrowseGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Increments before requesting so the reply is appended after the rows already
                // listed.
                page++;
                getBrowseGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {
    }

    @Override
    public void Refresh() {
        page = 1;
        getBrowseGoodsLists(2);
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        if (response.body() instanceof BrowseListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is skipped and position 1 maps to index 0, so listGoods is read at position
        // minus one.
        if (position < 1) return;
        intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId", listGoods.get(position - 1).getId());
        Jump(intent);
    }

}
