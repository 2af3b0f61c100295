/*
 * Shows a category list beside a paged, pull-to-refresh list of goods. setDatas starts two
 * requests, categories with no indicator and the first goods page with the loading view. onSuccess
 * tags each reply by its body class and posts it to a main-thread Handler, which either fills the
 * category list or appends goods. page, num, order and categoryId live in fields that getGoods
 * reads on every call, so refresh, load-more and category taps only change those fields and then
 * call getGoods. Tapping a goods row opens TestGoodsDetailsActivity with that goods id.
 */
package cn.cytara.ei.ppt.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.activity.TestGoodsDetailsActivity;
import cn.cytara.ei.ppt.adapter.TestBookAdapter;
import cn.cytara.ei.ppt.adapter.TestCategoryAdapter;
import cn.cytara.ei.ppt.bean.CategoryBean;
import cn.cytara.ei.ppt.bean.CategoryItemBean;
import cn.cytara.ei.ppt.bean.CategoryListBean;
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

/**
 * 模板fragment
 */
public class TestBookFragment extends TestBaseFragment implements OnRecyclerViewItemClickListener {

    private XRefreshView xrBooks;
    private RecyclerView rvBooks;
    private LinearLayoutManager layoutManager;
    /**
     * page is 1-based; num is both the page size sent and the threshold that marks the last page.
     */
    private int page = 1, num = 20;
    private String order = "createTime";
    private TestBookAdapter bookAdapter;
    private List<GoodsBean> listGoods;
    private Handler handler;
    private GoodsListBean goodsListBean;
    private CategoryListBean categoryListBean;

    private ListView lvCategorys;
    private TestCategoryAdapter categoryAdapter;

    private List<CategoryItemBean> listCategorys;//分类集合
    /**
     * 0 means every category, and no category filter is sent.
     */
    private int categoryId = 0;//分类ID
    private Message msg;

    @Override
    public void setContentView() {
        this.layout = R.layout.fragment_test_book;
    }

    @Override
    public void initViews() {
        this.lvCategorys = (ListView) view.findViewById(R.id.lvCategorys);
        this.xrBooks = (XRefreshView) view.findViewById(R.id.xrBooks);
        this.rvBooks = (RecyclerView) view.findViewById(R.id.rvBooks);
    }

    @Override
    public void initDatas() {
        setTitle("资源");
        // The no-arg Handler binds to the looper of the creating thread, here the main thread,
        // since initDatas runs inside onCreateView.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        categoryListBean = (CategoryListBean) msg.obj;
                        if (categoryListBean != null) {
                            // Uses only the items of the first data group; the size check keeps
                            // get(0) from throwing on an empty list.
                            if (categoryListBean.getStateCode() == 0 && categoryListBean.getData() != null && categoryListBean.getData().size() > 0 && categoryListBean.getData().get(0).getItems() != null) {
                                listCategorys = categoryListBean.getData().get(0).getItems();
                                // Adds an extra entry at index 0 with id 0. Tapping it sets
                                // categoryId to 0, so getGoods omits categoryItemId and lists
                                // everything.
                                CategoryItemBean itemBean = new CategoryItemBean();
                                itemBean.setCategoryId(0);
                                itemBean.setId(0);
                                itemBean.setName("全部");
                                listCategorys.add(0, itemBean);
                                categoryAdapter = new TestCategoryAdapter(listCategorys);
                                lvCategorys.setAdapter(categoryAdapter);
                            }
                        }
                        break;
                    case 2:
                        // A page-1 reply replaces the list: old goods are cleared, the
                        // load-complete flag is reset and the refresh spinner stops.
                        if (page == 1) {
                            listGoods.clear();
                            xrBooks.setLoadComplete(false);
                            xrBooks.stopRefresh();
                        }
                        goodsListBean = (GoodsListBean) msg.obj;
                        if (goodsListBean != null) {
                            if (goodsListBean.getStateCode() == 0 && goodsListBean.getData() != null) {
                                if (goodsListBean.getData().getGoods() != null) {
                                    listGoods.addAll(goodsListBean.getData().getGoods());
                                    bookAdapter.notifyDataSetChanged();
                                    // A short page ends paging. With num 20 and 13 goods returned,
                                    // load-more is switched off. If the last page holds exactly 20
                                    // goods, one more request is needed, and its short or empty
                                    // reply ends paging.
                                    if (goodsListBean.getData().getGoods().size() < num) {
                                        xrBooks.setLoadComplete(true);
                                    }
                                } else {
                                    xrBooks.setLoadComplete(true);
                                }
                            } else {
                                xrBooks.setLoadComplete(true);
                            }
                        } else {
                            xrBooks.setLoadComplete(true);
                        }
                        // Runs for every goods reply, page 1 included.
                        xrBooks.stopLoadMore();
                        break;
                }
            }
        };
        xrBooks.setPullLoadEnable(true);
        xrBooks.setPinnedTime(100);
        xrBooks.setMoveForHorizontal(true);
        layoutManager = new LinearLayoutManager(getActivity());
        rvBooks.setLayoutManager(layoutManager);
        HeaderLoadingView headerView = new HeaderLoadingView(getActivity());
        xrBooks.setCustomHeaderView(headerView);
    }

    @Override
    public void setDatas() {
        // The list is created here, after initDatas; the handler only touches it once a reply
        // arrives, by which time it exists.
        listGoods = new ArrayList<>();
        bookAdapter = new TestBookAdapter(this, listGoods, getActivity());
        FooterView footerView = new FooterView(getActivity());
        bookAdapter.setCustomLoadMoreView(footerView);
        rvBooks.setAdapter(bookAdapter);
        // Categories go with type 0, so no indicator shows; goods go with type 2, which uses the
        // loading view.
        getCategorys();
        getGoods(2);
    }

    private void getCategorys() {
        sendParams(apiAskService.categoryList("1"), 0);
    }

    private void getGoods(int type) {
        // A fresh map on each call replaces the shared params field.
        params = new HashMap<>();
        params.put("page", "" + page);
        params.put("order", order);
        params.put("num", "" + num);
        params.put("recommend", "0");
        // Only a positive id is sent, so the id-0 entry fetches unfiltered goods.
        if (categoryId > 0)
            params.put("categoryItemId", "" + categoryId);
        sendParams(apiAskService.goodsLists(params), type);
    }

    @Override
    public void setListener() {
        xrBooks.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Waits 500 ms and then asks for page 1 with type 0, leaving XRefreshView's own
                // header as the only indicator.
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
                        // Advances the page before requesting; the handler then appends because
                        // page is above 1.
                        page++;
                        getGoods(0);
                    }
                }, 500);
            }
        });
        lvCategorys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Resetting page makes the reply clear the old goods, and type 1 shows the
                // blocking dialog while it loads.
                page = 1;
                // The position indexes listCategorys, which includes the entry added at index 0,
                // in the same order the adapter shows.
                categoryId = listCategorys.get(position).getId();
                rvBooks.scrollToPosition(0);
                getGoods(1);
                categoryAdapter.setSelectPos(position);
            }
        });
    }

    @Override
    public void onSuccess(Response response, int type) {
        // super hides the indicator first. A body of any other type leaves what at 0, which the
        // handler's switch ignores.
        super.onSuccess(response, type);
        // A new Message is used for each reply, because a Message still in the queue cannot be
        // sent again.
        msg = new Message();
        if (response.body() instanceof CategoryListBean) {
            msg.what = 1;
        } else if (response.body() instanceof GoodsListBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void OnItemClick(View v, int pos) {
        intent = new Intent(getActivity(), TestGoodsDetailsActivity.class);
        // pos indexes listGoods, the same list the adapter displays.
        intent.putExtra("goodsId", listGoods.get(pos).getId());
        Jump(intent);
    }

    @Override
    public void OnItemLongClick(View v, int pos) {

    }

    /**
     * Nothing reloads on resume.
     */
    @Override
    public void ResumeDatas() {

    }
}
