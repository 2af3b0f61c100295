/*
 * Shows a paged, pull-to-refresh list of album entries fetched 40 at a time from the banner-list
 * service. Replies come through onSuccess, which posts them to a Handler. A page-1 reply replaces
 * the list and later pages are appended; load-more is turned off when a page comes back short or
 * fails. Tapping a row opens the album list screen with that entry's name, id and price.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.adapter.AlbumAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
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
 *专辑页面
 */

public class AlbumFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private XListView lvBanners;
    private AlbumAdapter albumAdapter;
    /**
     * 页码
     */
    private int page = 1;

    private List<BannerItemBean> listBannerItems;
    private BannerItemListsBean bannerItemListsBean;

    private Message msg;
    /**
     * Bound to the Looper of the thread that creates the fragment, and it handles only messages
     * whose what is 1.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Page 1 clears the list and turns load-more back on, so a refresh after reaching
                // the end can page again.
                if (page == 1) {
                    listBannerItems.clear();
                    albumAdapter.notifyDataSetChanged();
                    lvBanners.setPullLoadEnable(true);
                    lvBanners.stopRefresh();
                }

                bannerItemListsBean = (BannerItemListsBean) msg.obj;

                if (bannerItemListsBean != null && bannerItemListsBean.getStateCode() == 0) {
                    // Fewer than the 40 requested items marks the last page. For example, 25 items
                    // on page 3 stop further loading.
                    if (bannerItemListsBean.getData() == null || bannerItemListsBean.getData().size() < 40) {
                        lvBanners.setPullLoadEnable(false);
                    }
                    if (bannerItemListsBean.getData() != null) {
                        listBannerItems.addAll(bannerItemListsBean.getData());
                        albumAdapter.notifyDataSetChanged();
                    }
                } else {
                    lvBanners.setPullLoadEnable(false);
                }
                lvBanners.stopLoadMore();
            }
        }
    };

    @Override
    public void setContentView() {
        layout = R.layout.fragment_album;
    }

    @Override
    public void initViews() {
        lvBanners = (XListView) view.findViewById(R.id.lvBanners);
    }

    @Override
    public void initDatas() {
        // The list and adapter are created before the first request, because the Handler clears
        // and fills this list.
        listBannerItems = new ArrayList<>();
        albumAdapter = new AlbumAdapter(listBannerItems);
        lvBanners.setAdapter(albumAdapter);
        getThemeLists(2);
    }

    /**
     * 获取推荐图片
     */
    private void getThemeLists(int type) {
        // Asks for the page held in page, 40 items each. type is only passed on to sendParams.
        params = new HashMap<>();
        params.put("bannerId", "2");
        params.put("page", page + "");
        params.put("num", 40 + "");

        sendParams(apiAskService.bannerLists(SharedUtils.getKey(getActivity()), params), type);
    }

    @Override
    public void setListener() {
        lvBanners.setPullLoadEnable(true);
        lvBanners.setXListViewListener(this);
        lvBanners.setOnItemClickListener(this);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                getThemeLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        // After a 300 ms delay, this moves to the next page. page is incremented before the
        // request, so the Handler appends the reply.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getThemeLists(0);
            }
        }, 300);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is taken by a row ahead of the entries, so position 1 maps to listBannerItems
        // index 0.
        if (position < 1) {
            return;
        }
        intent = new Intent(getActivity(), AlbumListsActivity.class);
        intent.putExtra("title", listBannerItems.get(position - 1).getName());
        intent.putExtra("bannerItemId", listBannerItems.get(position - 1).getId());
        intent.putExtra("price", listBannerItems.get(position - 1).getPrice());
        Jump(intent);
    }

    @Override
    public void Refresh() {
        page = 1;
        getThemeLists(2);
    }

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        // A body of any other class leaves what at 0, and the Handler ignores it.
        msg = new Message();
        if (response.body() instanceof BannerItemListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    protected void onRecharge() {
        //充值VIP
        Jump(RechargeVipActivity.class);
    }
}
