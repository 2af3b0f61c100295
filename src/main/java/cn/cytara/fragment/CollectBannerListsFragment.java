/*
 * Lists the banner items from the collect-list request (type 3, 20 per page, ordered by
 * createTime) in a pull-to-refresh list, and opens an album list when a row is tapped. initDatas
 * builds the adapter over listBannerItems and asks for page one, and setListener wires the
 * gestures and taps. onRefresh resets page and onLoadMore advances it before each request.
 * onSuccess passes the reply body to handler, which replaces the rows for page 1 and appends them
 * otherwise, then toggles load-more and the empty view.
 */
package cn.cytara.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.adapter.AlbumAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.CollectBean;
import cn.cytara.sousuilib.bean.CollectListsBean;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class CollectBannerListsFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private Message msg;
    private XListView lvThemes;
    private AlbumAdapter albumAdapter;
    private CollectListsBean collectListsBean;
    private List<BannerItemBean> listBannerItems;
    private RelativeLayout rlEmpty;
    /**
     * One-based page sent with each request. When it equals 1, the handler clears the list before
     * adding rows.
     */
    private int page = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A first-page reply clears the rows and reopens load-more before any rows are
                // added, so a refresh starts from an empty list.
                if (page == 1) {
                    listBannerItems.clear();
                    albumAdapter.notifyDataSetChanged();
                    lvThemes.setPullLoadEnable(true);
                    lvThemes.stopRefresh();
                }
                collectListsBean = (CollectListsBean) msg.obj;
                if (collectListsBean != null) {
                    if (collectListsBean.getStateCode() == 0) {
                        // The request asks for 20 per page. A reply with 20 leaves load-more on;
                        // 11 entries, or null data, means no further page, so it is turned off.
                        if (collectListsBean.getData() == null || collectListsBean.getData().size() < 20)
                            lvThemes.setPullLoadEnable(false);
                        if (collectListsBean.getData() != null) {
                            for (CollectBean collectBean : collectListsBean.getData()) {
                                // Entries with no banner item are skipped, so the list can grow by
                                // fewer rows than the reply holds.
                                if (collectBean.getBanner_item() != null) {
                                    listBannerItems.add(collectBean.getBanner_item());
                                }
                            }
                            albumAdapter.notifyDataSetChanged();
                        }
                    } else {
                        lvThemes.setPullLoadEnable(false);
                    }
                } else {
                    lvThemes.setPullLoadEnable(false);
                }
                // Ends the footer's loading state after every handled reply, failures included.
                lvThemes.stopLoadMore();
                // The empty view shows only while the list has no rows.
                if (listBannerItems == null || listBannerItems.size() == 0) {
                    rlEmpty.setVisibility(View.VISIBLE);
                } else {
                    rlEmpty.setVisibility(View.GONE);
                }
            }
        }
    };


    @Override
    public void setContentView() {
        layout = R.layout.fragment_collect_banner_lists;
    }

    @Override
    public void initViews() {
        lvThemes = (XListView) view.findViewById(R.id.lvThemes);
        rlEmpty = (RelativeLayout) view.findViewById(R.id.rlEmpty);
    }

    @Override
    public void initDatas() {
        rlEmpty.setVisibility(View.GONE);
        listBannerItems = new ArrayList<BannerItemBean>();
        albumAdapter = new AlbumAdapter(listBannerItems);
        lvThemes.setAdapter(albumAdapter);
        getCollectBannerLists(2);
    }


    @Override
    public void setListener() {
        lvThemes.setPullLoadEnable(true);
        lvThemes.setXListViewListener(this);
        lvThemes.setOnItemClickListener(this);
    }

    @Override
    public void setDatas() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The reset happens 300 ms later on the handler's thread, so the reply takes the
                // handler's replace path.
                page = 1;
                getCollectBannerLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Advancing first makes the reply's rows append to the ones already shown.
                page++;
                getCollectBannerLists(0);
            }
        }, 300);
    }

    /**
     * Builds the query for one page of collected banner items. The initial load and Refresh pass 2
     * as requestCode and the gestures pass 0; it is forwarded to sendParams unchanged.
     */
    private void getCollectBannerLists(int requestCode) {
        params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("num", "20");
        params.put("order", "createTime");//收藏事件排序
        params.put("type", "3");//类型：1时代表Goods 2代表Course，3代表BannerItem
        sendParams(apiAskService.collectLists(params), requestCode);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void Refresh() {
        page = 1;
        getCollectBannerLists(2);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 0 is ignored and position 1 reads index 0 of
        // listBannerItems.
        if (position < 1) return;
        intent = new Intent(getActivity(), AlbumListsActivity.class);
        intent.putExtra("title", listBannerItems.get(position - 1).getName());
        intent.putExtra("bannerItemId", listBannerItems.get(position - 1).getId());
        intent.putExtra("price", listBannerItems.get(position - 1).getPrice());
        Jump(intent);
    }

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        msg = new Message();
        if (response.body() instanceof CollectListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
