/*
 * Lists the banner items returned by the browse-list request (type 3, 20 per page) in a
 * pull-to-refresh list, and opens an album list when a row is tapped. initViews finds the views,
 * initDatas builds the adapter over listBannerItems and asks for the first page, and setListener
 * wires the pull gestures and taps. Each request goes out through sendParams with the current
 * page. onSuccess passes the reply body to handler, which replaces the rows when page is 1 and
 * appends them otherwise.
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
import cn.cytara.sousuilib.bean.BrowseBean;
import cn.cytara.sousuilib.bean.BrowseListsBean;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

public class BrowseBannerListsFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private Message msg;
    private XListView lvThemes;
    private AlbumAdapter albumAdapter;
    private BrowseListsBean browseListsBean;
    private List<BannerItemBean> listBannerItems;
    private RelativeLayout rlEmpty;
    /**
     * One-based page sent with each request; the handler reads it to choose between replacing and
     * appending rows.
     */
    private int page = 1;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // A first-page reply clears the old rows and reopens load-more before adding new
                // rows, so a refresh shows exactly the first page.
                if (page == 1) {
                    listBannerItems.clear();
                    albumAdapter.notifyDataSetChanged();
                    lvThemes.setPullLoadEnable(true);
                    lvThemes.stopRefresh();
                }
                browseListsBean = (BrowseListsBean) msg.obj;
                if (browseListsBean != null) {
                    if (browseListsBean.getStateCode() == 0) {
                        // The request asks for 20 per page. A reply of 20 entries leaves load-more
                        // on; one of 13, or one with no data, marks the last page and turns it
                        // off.
                        if (browseListsBean.getData() == null || browseListsBean.getData().size() < 20)
                            lvThemes.setPullLoadEnable(false);
                        if (browseListsBean.getData() != null) {
                            for (BrowseBean browseBean : browseListsBean.getData()) {
                                // Entries with no banner item are skipped, so the list can grow by
                                // fewer rows than the reply holds.
                                if (browseBean.getBanner_item() != null) {
                                    listBannerItems.add(browseBean.getBanner_item());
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
                // Ends the footer's loading state on every handled reply, failed ones included.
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
        layout = R.layout.fragment_banner_lists;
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
        getBrowseBannerLists(2);
    }

    @Override
    public void setListener() {
        lvThemes.setPullLoadEnable(true);
        lvThemes.setXListViewListener(this);
        lvThemes.setOnItemClickListener(this);
    }

    @Override
    public void onRefresh() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Resetting page inside the runnable makes the matching reply take the replace
                // path in the handler.
                page = 1;
                getBrowseBannerLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The page advances before the request, so the reply's rows land after the ones
                // already shown.
                page++;
                getBrowseBannerLists(0);
            }
        }, 300);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The initial load and Refresh pass 2 as requestCode and the pull gestures pass 0; the code
     * here only forwards it to sendParams.
     */
    private void getBrowseBannerLists(int requestCode) {
        params = new HashMap<String, String>();
        params.put("page", page + "");
        params.put("num", "20");
        params.put("order", "updateTime");//浏览事件排序
        params.put("type", "3");//类型：1时代表Goods 2代表Course，3代表BannerItem
        sendParams(apiAskService.browseLists(params), requestCode);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void Refresh() {
        page = 1;
        getBrowseBannerLists(2);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Positions are offset by one: position 0 is ignored and position 1 maps to index 0 of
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
        if (response.body() instanceof BrowseListsBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
