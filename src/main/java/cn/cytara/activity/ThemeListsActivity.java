/*
 * Shows a paged list of topic items under a swipeable banner strip, and opens a target screen when
 * either one is tapped. initDatas sends two requests, one for the banners and one for list page 1.
 * onSuccess turns each reply into message 1 (list) or 2 (banners) by its body type. The handler
 * then either fills the shared listBannerItems or rebuilds the banner adapter and the dot row.
 * Pull-to-refresh resets page and load-more advances it before requesting again, and the list
 * handler uses page to decide whether to replace or append.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cytara.adapter.BannerAdapter;
import cn.cytara.adapter.ThemeAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.BannerItemListsBean;
import cn.cytara.sousuilib.bean.BannerItemsBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.TopGallery;
import cn.cytara.sousuilib.view.XListView;
import cn.cytara.sousuilib.view.core.PLA_AdapterView;

import com.zenmelin.base.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 热门档期活动/专题
 */
public class ThemeListsActivity extends BaseActivity implements XListView.IXListViewListener
        , PLA_AdapterView.OnItemClickListener {
    private XListView lvThemes;
    private View headerView;
    private TopGallery gyRecommend;
    private LinearLayout llDot;

    private ThemeAdapter themeAdapter;
    /**
     * Backs themeAdapter; list replies are added here and the adapter is notified, so this must
     * stay the same list object.
     */
    private List<BannerItemBean> listBannerItems;
    private int page = 1;
    private Message msg;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://专题列表
                    // On page 1, old items are cleared and load-more is turned back on before new
                    // items are added, so a refresh after reaching the end can page again.
                    if (page == 1) {
                        listBannerItems.clear();
                        lvThemes.setPullLoadEnable(true);
                        lvThemes.stopRefresh();
                    }
                    bannerItemListsBean = (BannerItemListsBean) msg.obj;
                    if (bannerItemListsBean != null && bannerItemListsBean.getStateCode() == 0) {
                        // No data, or a page shorter than the requested 40 items, is treated as
                        // the last page. For example, 25 items are appended but load-more is
                        // turned off.
                        if (bannerItemListsBean.getData() == null || bannerItemListsBean.getData().size() < 40) {
                            lvThemes.setPullLoadEnable(false);
                        }
                        if (bannerItemListsBean.getData() != null) {
                            listBannerItems.addAll(bannerItemListsBean.getData());
                            themeAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A failed reply also stops paging. stopLoadMore runs on every path to end
                        // the load-more state.
                        lvThemes.setPullLoadEnable(false);
                    }
                    lvThemes.stopLoadMore();
                    break;
                case 2://专题轮播
                    bannerItemsBean = (BannerItemsBean) msg.obj;
                    if (bannerItemsBean != null && bannerItemsBean.getStateCode() == 0
                            && bannerItemsBean.getData() != null) {
                        setBanners();
                    }
                    break;
            }

        }
    };
    private BannerItemsBean bannerItemsBean;
    private int bannerSize;//轮播图数量
    private BannerAdapter bannerAdapter;
    private List<ImageView> listviews;
    private ImageView imageView;
    private BannerItemListsBean bannerItemListsBean;

    /**
     * bannerSize must be set before the adapter and dots, because the click and dot handlers use
     * it as the modulus.
     */
    private void setBanners() {
        bannerSize = bannerItemsBean.getData().size();
        bannerAdapter = new BannerAdapter(bannerItemsBean.getData());
        gyRecommend.setAdapter(bannerAdapter);
        // Selection starts at a multiple of bannerSize so that position % bannerSize is 0. With 3
        // banners it selects 3000, which maps to the first banner and matches the first dot, drawn
        // highlighted in Adddot.
        gyRecommend.setSelection(bannerSize*1000);
        Adddot();
    }

    /**
     * Replaces the dot row with one dot per banner, the first one highlighted. The dots are kept
     * in listviews in the same order so setDot can recolor them by index.
     */
    private void Adddot() {
        // 动态生成小圆点
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(3, 3, 3, 3);
        listviews = new ArrayList<>();
        llDot.removeAllViews();
        listviews = new ArrayList<ImageView>();
        for (int i = 0; i < bannerSize; i++) {//循环
            ImageView imageView = new ImageView(ThemeListsActivity.this);
            imageView.setLayoutParams(layoutParams);
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.dot_yellow);
            } else {
                imageView.setBackgroundResource(R.mipmap.dot_gary);
            }
            listviews.add(imageView);
            llDot.addView(imageView);
        }
    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_theme_lists);
    }

    @Override
    public void initViews() {
        lvThemes = (XListView) findViewById(R.id.lvThemes);
        headerView = LayoutInflater.from(this).inflate(R.layout.theme_header_banner, null);
        gyRecommend = (TopGallery) headerView.findViewById(R.id.gyRecommend);
        llDot = (LinearLayout) headerView.findViewById(R.id.llDot);
        lvThemes.addHeaderView(headerView);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.theme_name));
        listBannerItems = new ArrayList<>();
        themeAdapter = new ThemeAdapter(listBannerItems);
        lvThemes.setAdapter(themeAdapter);

        params = new HashMap<String, String>();
        // Fixed banner id for the banner strip, sent together with the stored key.
        params.put("bannerId", "14");
        Call<BannerItemsBean> call = apiAskService.banners(SharedUtils.getKey(this), params);
        sendParams(call, 0);

        // Both requests are now in flight. Their replies may arrive in either order, since the
        // handler tells them apart by body type.
        getThemeLists(2);
    }

    /**
     * Requests the current page with a fixed banner id and 40 items per page, so callers set page
     * first. The callback code is only passed through.
     */
    private void getThemeLists(int callBackCode) {
        params = new HashMap<String, String>();
        params.put("bannerId", "1");
        params.put("page", page + "");
        params.put("num", "40");
        Call<BannerItemListsBean> call = apiAskService.bannerLists(SharedUtils.getKey(ThemeListsActivity.this), params);
        sendParams(call, callBackCode);

    }

    @Override
    public void setDatas() {

    }

    @Override
    public void setListener() {
        lvThemes.setPullLoadEnable(true);
        lvThemes.setXListViewListener(this);
        lvThemes.setOnItemClickListener(this);

        // While a finger is on the banner strip, the list is disabled so a horizontal swipe is not
        // taken by the list's pull gestures. Returning false lets the strip still handle the
        // touch.
        gyRecommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN://按下
                    case MotionEvent.ACTION_MOVE:
                        lvThemes.setEnabled(false);//下拉控件不可用
                        break;
                    case MotionEvent.ACTION_UP://抬起
                    case MotionEvent.ACTION_CANCEL:
                        lvThemes.setEnabled(true);//下拉控件可用
                        break;
                }
                return false;
            }
        });
        gyRecommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                setDot(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        gyRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each banner type opens a different screen: 0 recharge, 1 a web page (only when
                // the url is not empty), 2 goods search with keyId and name, 3 album list, 4
                // course playback. Any other type does nothing. position % bannerSize maps the
                // gallery position back to a data index.
                if (bannerItemsBean.getData().get(position % bannerSize).getType() == 0) {//会员
                    Jump(RechargeVipActivity.class);
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 1 ) {//链接
                    if(!StringUtils.isEmpty(bannerItemsBean.getData().get(position % bannerSize).getUrl())){
                        intent = new Intent(ThemeListsActivity.this, WebBrowseActivity.class);
                        intent.putExtra("url", bannerItemsBean.getData().get(position % bannerSize).getUrl());
                        Jump(intent);
                    }
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 2) {//专题
                    intent = new Intent(ThemeListsActivity.this, GoodsSearchActivity.class);
                    intent.putExtra("bannerItemId", bannerItemsBean.getData().get(position % bannerSize).getKeyId());
                    intent.putExtra("categoryName", bannerItemsBean.getData().get(position % bannerSize).getName());
                    Jump(intent);
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 3) {//专辑
                    intent = new Intent(ThemeListsActivity.this, AlbumListsActivity.class);
                    intent.putExtra("bannerItemId", bannerItemsBean.getData().get(position % bannerSize).getKeyId());
                    Jump(intent);
                } else if (bannerItemsBean.getData().get(position % bannerSize).getType() == 4) {//课程
                    intent = new Intent(ThemeListsActivity.this, CoursePlayActivity.class);
                    intent.putExtra("courseId", bannerItemsBean.getData().get(position % bannerSize).getKeyId());
                    Jump(intent);
                }

            }
        });
    }

    /**
     * Highlights the dot at position % length; for example, position 3001 with 3 dots lights dot
     * 1. With no dots, the loop does not run.
     */
    private void setDot(int position) {//选择指示点

        int length = listviews.size();
        for (int i = 0; i < length; i++) {
            if (i == position % length) {
                listviews.get(i).setBackgroundResource(R.mipmap.dot_yellow);
            } else {
                listviews.get(i).setBackgroundResource(R.mipmap.dot_gary);
            }
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // page is reset inside the delayed task, so the request and the handler's page 1 check see
        // the same value.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                page = 1;
                getThemeLists(0);
            }
        }, 300);//延迟刷新，实际网络刷新
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Advanced before the request, so the reply is appended as the next page.
                page++;//上拉加载一次累计加1
                getThemeLists(0);
            }
        }, 300);
    }

    @Override
    public void onScroll(int firstVisibleItem, int visibleItemCount) {
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> pla_adapterView, View view, int i, long l) {
        // Positions 0 and 1 are rows ahead of the data, the banner header among them, so the data
        // index is i - 2. For example, position 5 opens item 3.
        if(i<2){
            return;
        }

        intent = new Intent(ThemeListsActivity.this, GoodsSearchActivity.class);
        intent.putExtra("bannerItemId", listBannerItems.get(i-2).getId());
        intent.putExtra("categoryName", listBannerItems.get(i-2).getName());
        Jump(intent);
    }

    /**
     * Requests the current page value again without resetting it.
     */
    @Override
    public void Refresh() {
        getThemeLists(2);
    }

    @Override
    public void onSuccess(Response response, int callBackOfCode) {
        super.onSuccess(response, callBackOfCode);
        // what stays 0 for other body types, and the handler ignores them.
        msg = new Message();
        if (response.body() instanceof BannerItemListsBean) {//活动列表
            msg.what = 1;
        } else if (response.body() instanceof BannerItemsBean) {//活动轮播
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);

    }
}
