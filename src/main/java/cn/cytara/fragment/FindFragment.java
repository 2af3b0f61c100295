/*
 * Shows a paged, pull-to-refresh list of items from banner 2 in a RecyclerView inside an
 * XRefreshView, and opens FindDetailsActivity for a tapped item. Requests ask for 20 items per
 * page and send the key from SharedUtils; replies go from onSuccess as message 1 to a Handler,
 * which appends them to listBannerItems, the list the FindAdapter was built on. Page 1 replies
 * clear the list first, and a short or failed page marks loading complete.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.cytara.activity.FindDetailsActivity;
import cn.cytara.adapter.FindAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.BannerItemListsBean;
import cn.cytara.sousuilib.listener.OnRecyclerViewItemClickListener;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.FooterView;
import cn.cytara.sousuilib.view.HeaderLoadingView;

import com.andview.refreshview.XRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 * 发现界面
 */
public class FindFragment extends BaseFragment implements OnRecyclerViewItemClickListener {
    private XRefreshView xrFinds;
    private RecyclerView rvFinds;
    private LinearLayoutManager layoutManager;
    private BannerItemListsBean bannerItemListsBean;
    private List<BannerItemBean> listBannerItems;
    private FindAdapter findAdapter;
    /**
     * 1-based page; load-more increments it, pull-to-refresh and Refresh reset it to 1, and the
     * handler clears the list only when it is 1.
     */
    private int page = 1;
    private Message msg;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_find;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void initViews() {
        xrFinds = view.findViewById(R.id.xrFinds);
        rvFinds = view.findViewById(R.id.rvFinds);
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void initDatas() {
        xrFinds.setPullLoadEnable(true);
        xrFinds.setPinnedTime(100);
        xrFinds.setMoveForHorizontal(true);
        layoutManager = new LinearLayoutManager(getActivity());
        rvFinds.setLayoutManager(layoutManager);
        //刷新的头部布局
        HeaderLoadingView loadingView = new HeaderLoadingView(getActivity());
        xrFinds.setCustomHeaderView(loadingView);
        listBannerItems = new ArrayList<>();
        // The adapter holds listBannerItems, so the handler updates it by changing that list and
        // calling notifyDataSetChanged instead of making a new adapter.
        findAdapter = new FindAdapter(listBannerItems, this);
        rvFinds.setAdapter(findAdapter);
        findAdapter.setCustomLoadMoreView(new FooterView(getActivity()));
        // The first load uses request type 2, while the pull gestures below send 0.
        getThemeLists(2);
    }

    private void getThemeLists(int requestType) {
        params = new HashMap<>();
        params.put("bannerId", "2");
        params.put("page", page + "");
        params.put("num", "20");
        sendParams(apiAskService.bannerLists(SharedUtils.getKey(getActivity()), params), requestType);
    }

    @Override
    public void setListener() {
        xrFinds.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // The handler field is assigned at construction, so it exists by the time a
                // gesture posts this 300 ms delayed reload.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getThemeLists(0);
                    }
                }, 300);
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // Load-more is also delayed by 300 ms; page is incremented inside the runnable, so
                // the handler appends the reply rather than clearing.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page++;
                        getThemeLists(0);
                    }
                }, 300);
            }
        });
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void Refresh() {
        page = 1;
        getThemeLists(2);
    }

    @Override
    public void onSuccess(Response response, int requestType) {
        super.onSuccess(response, requestType);
        msg=new Message();
        // Only a BannerItemListsBean body gets what 1; any other body keeps what 0 and the
        // handler's switch skips it.
        if(response.body() instanceof BannerItemListsBean){
            msg.what=1;
        }
        msg.obj=response.body();
        handler.sendMessage(msg);
    }

    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1:
                    if (page == 1) {
                        listBannerItems.clear();
                        findAdapter.notifyDataSetChanged();
                        // Refreshing page 1 clears the load-complete flag so load-more works again
                        // after an earlier short page.
                        xrFinds.setLoadComplete(false);
                        xrFinds.stopRefresh();
                    }
                    bannerItemListsBean= (BannerItemListsBean) msg.obj;
                    if (bannerItemListsBean != null && bannerItemListsBean.getStateCode() == 0) {
                        // A reply with no data or fewer than the 20 requested items marks loading
                        // complete, e.g. 7 items back means no further page is asked for.
                        if (bannerItemListsBean.getData() == null || bannerItemListsBean.getData().size() < 20) {
                            xrFinds.setLoadComplete(true);
                        }
                        if (bannerItemListsBean.getData() != null) {
                            listBannerItems.addAll(bannerItemListsBean.getData());
                            findAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A null body or a nonzero state code also marks loading complete.
                        xrFinds.setLoadComplete(true);
                    }
                    // stopLoadMore is called on every reply, success or not, to end the footer's
                    // loading state.
                    xrFinds.stopLoadMore();
                    break;
            }
        }
    };

    @Override
    public void OnItemClick(View view, int position) {
        // position indexes listBannerItems directly; the item's id and name are passed as
        // bannerItemId and title.
        intent=new Intent(getActivity(),FindDetailsActivity.class);
        intent.putExtra("bannerItemId",listBannerItems.get(position).getId());
        intent.putExtra("title",listBannerItems.get(position).getName());
        Jump(intent);
    }

    @Override
    public void OnItemLongClick(View view, int position) {

    }
}
