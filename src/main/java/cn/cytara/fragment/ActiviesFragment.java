/*
 * Shows a banner carousel above a paged, pull-to-refresh goods list. initDatas requests the
 * banners as type 0 and the first goods page as type 2. Every reply arrives in onSuccess, which
 * tags a Message by the class of the response body and posts it to a Handler, so both lists are
 * applied on that Handler's thread. The page field is shared by the refresh, load-more and request
 * code, and a page-1 reply clears the list before new items are appended. A banner click opens a
 * screen chosen by the banner's type code.
 */
package cn.cytara.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.CytaraApplication;
import cn.cytara.adapter.BannerAdapter;
import cn.cytara.adapter.GoodsAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.BannerItemsBean;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.bean.GoodsListsBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.TopGallery;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import com.zenmelin.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Response;

/**
 *活动界面
 */

public class ActiviesFragment extends BaseFragment implements XListView.IXListViewListener, PLA_AdapterView.OnItemClickListener {

    private XListView lvGoods;
    private View headerView;
    private BannerAdapter bannerAdapter;
    private GoodsAdapter goodsAdapter;

    private ImageView imageView;
    private TopGallery gyRecommend;
    private LinearLayout llDot;

    /**
     * 页码
     */
    private int page = 1;

    private List<ImageView> listviews;
    private List<GoodsBean> listGoods;
    private BannerItemsBean bannerItemsBean;
    private GoodsListsBean goodsListsBean;

    /**
     * Holds the number of banner items from the last banner reply. Carousel positions are reduced
     * modulo this value to find the real item.
     */
    private int bannerSize;

    private Message msg;
    /**
     * Created with the no-argument constructor, so it runs on the Looper of the thread that builds
     * the fragment. onSuccess and the delayed refresh and load-more runnables all go through it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    bannerItemsBean = (BannerItemsBean) msg.obj;
                    // The carousel and dots are rebuilt only when the state code is 0 and the data
                    // is non-null. Otherwise the old banners stay.
                    if (bannerItemsBean != null && bannerItemsBean.getStateCode() == 0) {
                        if (bannerItemsBean.getData() != null) {
                            setBanners();
                        }
                    }
                    break;
                case 2:
                    // For page 1 (the first load or a refresh), the old goods are cleared and the
                    // refresh indicator is stopped before the new page is appended.
                    if (page == 1) {
                        listGoods.clear();
                        goodsAdapter.notifyDataSetChanged();
                        lvGoods.stopRefresh();
                    }
                    goodsListsBean = (GoodsListsBean) msg.obj;
                    if (goodsListsBean != null && goodsListsBean.getStateCode() == 0) {
                        // A page shorter than the 20 items asked for in getGoodsLists marks the
                        // end, so load-more is switched off. For example, 13 items on page 2 stop
                        // further paging.
                        if (goodsListsBean.getData() == null || goodsListsBean.getData().size() < 20) {
                            lvGoods.setPullLoadEnable(false);
                        }
                        if (goodsListsBean.getData() != null) {
                            listGoods.addAll(goodsListsBean.getData());
                            goodsAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed state code also disables load-more, and onRefresh turns it back
                        // on.
                        lvGoods.setPullLoadEnable(false);
                    }
                    // stopLoadMore runs on both outcomes, which ends any load-more in progress.
                    lvGoods.stopLoadMore();
                    break;
            }
        }
    };

    private void setBanners() {
        bannerSize = bannerItemsBean.getData().size();
        bannerAdapter = new BannerAdapter(bannerItemsBean.getData());
        gyRecommend.setAdapter(bannerAdapter);
        // The selection is a multiple of bannerSize, so position % bannerSize is 0 and the first
        // banner lines up with the first dot. With 4 banners the selection is 4000.
        gyRecommend.setSelection(bannerSize * 1000);
        Adddot();
    }

    /**
     * Rebuilds one dot per banner in llDot, with the first one highlighted. removeAllViews runs
     * first so repeated banner replies do not stack extra dots. setDot recolours these dots by
     * index through listviews.
     */
    private void Adddot() {
        // 创建LinearLayout.LayoutParams，该对象用于设置图片view的布局参数
        LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置LinearLayout.LayoutParams对象的左右间距
        mParams.setMargins(3, 3, 3, 3);
        listviews = new ArrayList<ImageView>();
        llDot.removeAllViews();
        listviews = new ArrayList<ImageView>();
        // 新建一个ImageView,用来显示已经滚到到该页的图片
        for (int i = 0; i < bannerSize; i++) {
            ImageView dotImage = new ImageView(getActivity());
            dotImage.setLayoutParams(mParams);
            if (i == 0) {
                dotImage.setBackgroundResource(R.mipmap.dot_yellow);
            } else {
                dotImage.setBackgroundResource(R.mipmap.dot_gary);
            }
            listviews.add(dotImage);
            llDot.addView(dotImage);
        }
    }

    @Override
    public void setContentView() {
        layout = R.layout.fragment_activies;
    }

    @Override
    public void initViews() {
        lvGoods = (XListView) view.findViewById(R.id.lvGoods);
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.activities_header_banner, null);
        gyRecommend = (TopGallery) headerView.findViewById(R.id.gyRecommend);
        llDot = (LinearLayout) headerView.findViewById(R.id.llDot);

        lvGoods.addHeaderView(headerView);
    }

    @Override
    public void initDatas() {
        getActivityBanners();

    }

    /**
     * 获取活动底部列表
     */
    private void getActivityBanners() {
        // Sends the banner request as type 0, then creates the goods list and adapter, then asks
        // for goods page 1 as type 2. The list must exist before any goods reply reaches the
        // Handler, which clears it and appends to it.
        params = new HashMap<>();
        params.put("bannerId", "15");
        sendParams(apiAskService.banners(SharedUtils.getKey(getActivity()), params), 0);

        listGoods = new ArrayList<>();
        goodsAdapter = new GoodsAdapter(listGoods, 1, CytaraApplication.width);
        lvGoods.setAdapter(goodsAdapter);

        //获取热销商品列表
        getGoodsLists(2);
    }

    /**
     * 获取商品列表
     *
     * @param type
     */
    private void getGoodsLists(int type) {
        // Builds the goods query from the shared page field, 20 items per page. type only goes to
        // sendParams; onSuccess dispatches by response class, not by type.
        params = new HashMap<>();
        params.put("page", page + "");
        params.put("num", 20 + "");
        params.put("order", "recommendTime");
        params.put("activity", "1");
        params.put("categoryId", "1");

        sendParams(apiAskService.goodsLists(params), type);
    }


    @Override
    public void setListener() {
        // Load-more starts out enabled, and the goods branch of the Handler turns it off after a
        // short or failed page.
        lvGoods.setPullLoadEnable(true);
        lvGoods.setXListViewListener(this);
        lvGoods.setOnItemClickListener(this);

        // While a finger is down or moving on the carousel, the goods list is disabled; it is
        // enabled again on up or cancel. Returning false leaves the event to the gallery itself.
        gyRecommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lvGoods.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                        lvGoods.setEnabled(true);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        lvGoods.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        lvGoods.setEnabled(true);
                        break;
                }
                return false;
            }
        });

        gyRecommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position,
                                       long id) {
                setDot(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        gyRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The carousel position is reduced to the real item with position % bannerSize;
                // for example, position 4001 with 4 banners gives item 1. Type 0 opens VIP
                // recharge, 1 a web page if its url is non-empty, 2 goods search, 3 an album list
                // and 4 course play. Any other type does nothing.
                if (bannerItemsBean.getData().get(position % bannerSize).getType() == 0) {
                    //充值VIP
                    Jump(RechargeVipActivity.class);
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 1) {
                    if (!StringUtils.isEmpty(bannerItemsBean.getData().get(position % bannerSize).getUrl())) {
                        //内嵌网页
                        intent = new Intent(getActivity(), WebBrowseActivity.class);
                        intent.putExtra("url", bannerItemsBean.getData().get(position % bannerSize).getUrl());
                        Jump(intent);
                    }
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 2) {
                    //分类，课程海报
                    intent = new Intent(getActivity(), GoodsSearchActivity.class);
                    intent.putExtra("bannerItemId", bannerItemsBean.getData().get(position % bannerSize).getKeyId());
                    intent.putExtra("categoryName", bannerItemsBean.getData().get(position % bannerSize).getName());
                    Jump(intent);
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 3) {
                    //专题，专辑列表
                    intent = new Intent(getActivity(), AlbumListsActivity.class);
                    intent.putExtra("bannerItemId", bannerItemsBean.getData().get(position % bannerSize).getKeyId());
                    Jump(intent);
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 4) {
                    // 课程id
                    intent = new Intent(getActivity(), CoursePlayActivity.class);
                    intent.putExtra("courseId", bannerItemsBean.getData().get(position % bannerSize).getKeyId());
                    Jump(intent);
                }
            }
        });
    }

    /**
     * Highlights the dot at position modulo the dot count and greys the rest. For example,
     * position 4002 with 4 dots lights dot 2.
     */
    private void setDot(int position) {
        int side = listviews.size();
        for (int i = 0; i < side; i++) {
            if (i == position % side) {
                listviews.get(i)
                        .setBackgroundResource(R.mipmap.dot_yellow);
            } else {
                listviews.get(i).setBackgroundResource(R.mipmap.dot_gary);
            }
        }
    }

    @Override
    public void setDatas() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onSuccess(Response response, int type) {
        super.onSuccess(response, type);
        // A new Message is made for each reply. A body that is neither a banner list nor a goods
        // list keeps what at 0, and the Handler's switch ignores it.
        msg = new Message();
        if (response.body() instanceof BannerItemsBean) {
            msg.what = 1;
        } else if (response.body() instanceof GoodsListsBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }


    @Override
    public void Refresh() {
        // Reloads from page 1, sending type 2.
        page = 1;
        getGoodsLists(2);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onRefresh() {
        // After a 300 ms delay, this resets to page 1, turns load-more back on and requests with
        // type 0. Because page is 1, the Handler then clears the list.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page = 1;
                lvGoods.setPullLoadEnable(true);
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onLoadMore() {
        // After a 300 ms delay, this advances page and requests the next 20 goods. Because page is
        // no longer 1, the Handler appends them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                page++;
                getGoodsLists(0);
            }
        }, 300);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {

    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // The first two list positions come before the goods, and one of them is the banner header
        // added in initViews. So position 2 maps to listGoods index 0.
        if (position < 2) {
            return;
        }
        intent = new Intent(getActivity(), GoodsDetailsActivity.class);
        intent.putExtra("goodsId", listGoods.get(position - 2).getId());
        Jump(intent);
    }
}
