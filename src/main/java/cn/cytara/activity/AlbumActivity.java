/*
 * Lists album entries of banner 2 in a pull-to-refresh XListView, 40 per page, and opens
 * AlbumListsActivity for a tapped entry. getThemeLists builds each request from the shared page
 * counter. Refresh resets the page to 1 and load-more increments it, each after a 300 ms delay.
 * Replies pass through onSuccess to the handler, which clears the list on page 1 and appends the
 * new items to the list the adapter wraps. It turns load-more off when a page comes back short or
 * fails.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.cytara.adapter.AlbumAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.BannerItemListsBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 专辑
 */
public class AlbumActivity extends BaseActivity implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private XListView lvBanners;
    /**
     * This list is shared with albumAdapter and changed in place, never replaced, so
     * notifyDataSetChanged sees every update.
     */
    private List<BannerItemBean> listBannerItems;
    private BannerItemListsBean bannerItemListsBean;
    private AlbumAdapter albumAdapter;
    /**
     * The 1-based page number sent with each request; the handler also reads it to decide whether
     * to clear the list.
     */
    private int page = 1;
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Page 1 means a first load or a refresh, so old items are dropped and load-more
                // is re-enabled before the new page is checked.
                if (page == 1) {
                    listBannerItems.clear();
                    lvBanners.setPullLoadEnable(true);
                    lvBanners.stopRefresh();
                }
                bannerItemListsBean = (BannerItemListsBean) msg.obj;
                if (bannerItemListsBean != null && bannerItemListsBean.getStateCode() == 0) {
                    // A page with fewer than 40 items is taken as the last one; for example, 40
                    // items keep load-more on, while 39 or no data turn it off.
                    if (bannerItemListsBean.getData() == null || bannerItemListsBean.getData().size() < 40) {
                        lvBanners.setPullLoadEnable(false);
                    }
                    if (bannerItemListsBean.getData() != null) {
                        listBannerItems.addAll(bannerItemListsBean.getData());
                        albumAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A missing or non-zero reply stops paging but keeps the items already shown.
                    lvBanners.setPullLoadEnable(false);
                }
                lvBanners.stopLoadMore();
            }
        }
    };

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_album);
    }

    @Override
    public void initViews() {
        lvBanners = (XListView) findViewById(R.id.lvBanners);
    }

    @Override
    public void initDatas() {
        setTitle("专辑");

        listBannerItems = new ArrayList<>();
        albumAdapter = new AlbumAdapter(listBannerItems);
        lvBanners.setAdapter(albumAdapter);


        // Request code 2 is used for the first load and for Refresh, and 0 for pull gestures;
        // onSuccess treats them the same.
        getThemeLists(2);
    }

    /**
     * 获取主题样式列表
     */
    private void getThemeLists(int method) {
        params = new HashMap<>();
        params.put("bannerId", "2");
        params.put("page", page + "");

        params.put("num", "40");

        retrofit2.Call<BannerItemListsBean> call = apiAskService.bannerLists(SharedUtils.getKey(this), params);
        sendParams(call, method);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvBanners.setPullLoadEnable(true);
        lvBanners.setXListViewListener(this);
        lvBanners.setOnItemClickListener(this);

    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page is changed inside the delayed task, just before the request that uses
                // it.
                page = 1;
                getThemeLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getThemeLists(0);
            }
        }, 300);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the list's header row, so entries sit at position - 1; for example,
        // tapping position 3 opens listBannerItems[2].
        if (position < 1) {
            return;
        }
        intent = new Intent(AlbumActivity.this, AlbumListsActivity.class);
        intent.putExtra("title", listBannerItems.get(position - 1).getName());
        intent.putExtra("bannerItemId", listBannerItems.get(position - 1).getId());
        intent.putExtra("price", listBannerItems.get(position - 1).getPrice());
        Jump(intent);

    }

    @Override
    public void Refresh() {
        // Reloads the current page without resetting it to 1.
        getThemeLists(2);
    }

    @Override
    public void onSuccess(Response response, int method) {
        super.onSuccess(response, method);
        msg = new Message();
        if (response.body() instanceof BannerItemListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    protected void onRecharge() {
        // Called by the base class; opens the VIP recharge screen.
        Jump(RechargeVipActivity.class);
    }

}
