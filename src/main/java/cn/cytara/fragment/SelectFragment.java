/*
 * Builds the home screen as a ListView. Its header view holds a banner gallery with position dots,
 * a search box, four entry buttons and a theme grid, and the list rows show the selected items.
 * getSelected first posts any cached HomeSelectedBean to the handler, then requests fresh data.
 * The handler accepts only a reply with state 0 and data, writes it to the cache as JSON and
 * rebuilds the banners, themes and list from it. The banner gallery starts far into a large
 * position range and maps each position back with % bannerSize, so it can scroll either way.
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.cytara.activity.AlbumActivity;
import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.SearchActivity;
import cn.cytara.activity.ThemeListsActivity;
import cn.cytara.adapter.BannerAdapter;
import cn.cytara.adapter.SelectedAdapter;
import cn.cytara.adapter.ThemeAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.activity.WebBrowseActivity;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.HomeSelectedBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.TopGallery;

import com.google.gson.Gson;
import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.view.ScrollGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class SelectFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    private ListView lvHome;

    private TopGallery gyRecommend;
    private View headerView;
    private LinearLayout llDot;

    /**
     * Last accepted home data; every click handler reads banners and themes from it.
     */
    private HomeSelectedBean homeSelectedBean;

    private BannerAdapter bannerAdapter;

    private List<ImageView> listviews;

    private RelativeLayout rlSearch;

    private LinearLayout llPPT, llWord, llExcel, llAlbum;

    private TextView tvThemeMore;
    private ScrollGridView gvThemes;
    private ThemeAdapter themeAdapter;
    private SelectedAdapter selectedAdapter;

    /**
     * Number of banners, used to map gallery positions to banners and to count dots.
     */
    private int bannerSize;

    private Message msg;

    @Override
    public void setContentView() {
        layout = R.layout.fragment_select;
    }

    @Override
    public void initViews() {
        lvHome = (ListView) view.findViewById(R.id.lvHome);

        // Inflated without a parent and added as the list header, so the header scrolls with the
        // rows.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.home_banner, null);
        gyRecommend = (TopGallery) headerView.findViewById(R.id.gyRecommend);
        llDot = (LinearLayout) headerView.findViewById(R.id.llDot);

        rlSearch = (RelativeLayout) headerView.findViewById(R.id.rlSearch);
        llPPT = (LinearLayout) headerView.findViewById(R.id.llPPT);
        llWord = (LinearLayout) headerView.findViewById(R.id.llWord);
        llExcel = (LinearLayout) headerView.findViewById(R.id.llExcel);
        llAlbum = (LinearLayout) headerView.findViewById(R.id.llAlbum);

        tvThemeMore = (TextView) headerView.findViewById(R.id.tvThemeMore);
        gvThemes = (ScrollGridView) headerView.findViewById(R.id.gvThemes);

        lvHome.addHeaderView(headerView);
    }

    @Override
    public void initDatas() {
        getSelected();
    }

    private void getSelected() {
        HomeSelectedBean selectedAppHome = SharedUtils.getSelectedAppHome(getActivity());
        // Stays 2 when nothing is cached and becomes 1 when cached data was already shown; the
        // value is only passed to sendParams.
        int code = 2;
        // show the cached home data right away, then refresh it quietly
        if(selectedAppHome != null){
            msg = new Message();
            msg.what = 1;
            msg.obj = selectedAppHome;
            handler.sendMessage(msg);
            disMissLoading();
            code = 1;
        }
        // The request carries the key stored by SharedUtils; its reply returns through onSuccess.
        sendParams(apiAskService.selected(SharedUtils.getKey(getActivity())), code);
    }

    @Override
    public void setListener() {
        // While a finger is down or moving on the gallery the list is disabled, so a sideways
        // swipe is not taken by the list. Lifting or cancelling enables it again.
        gyRecommend.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        lvHome.setEnabled(false);
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        lvHome.setEnabled(true);
                        break;
                }
                // Returning false lets the gallery still handle the touch itself.
                return false;
            }
        });

        gyRecommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Keeps the highlighted dot in step with the gallery selection.
                setDot(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        gyRecommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position % bannerSize turns the large gallery position into a banner index. For
                // example, with 5 banners, position 5003 is banner 3. Type 0 opens VIP recharge, 1
                // a web page, 2 a goods search, 3 an album list and 4 a course.
                if (homeSelectedBean.getData().getBanners().get(position % bannerSize).getType() ==  0) {
                    Jump(RechargeVipActivity.class);
                } else if (homeSelectedBean.getData().getBanners().get(position % bannerSize).getType() == 1) {
                    // A type 1 banner without a url does nothing.
                    if (!StringUtils.isEmpty(homeSelectedBean.getData().getBanners().get(position % bannerSize).getUrl())) {
                        intent = new Intent(getActivity(), WebBrowseActivity.class);
                        intent.putExtra("url", homeSelectedBean.getData().getBanners().get(position % bannerSize).getUrl());
                        Jump(intent);
                    }
                } else if (homeSelectedBean.getData().getBanners().get(position % bannerSize).getType() == 2) {
                    intent = new Intent(getActivity(), GoodsSearchActivity.class);
                    intent.putExtra("bannerItemId", homeSelectedBean.getData().getBanners().get(position % bannerSize).getKeyId());
                    intent.putExtra("categoryName", homeSelectedBean.getData().getBanners().get(position % bannerSize).getName());
                    Jump(intent);
                } else if (homeSelectedBean.getData().getBanners().get(position % bannerSize).getType() == 3) {
                    intent = new Intent(getActivity(), AlbumListsActivity.class);
                    intent.putExtra("bannerItemId", homeSelectedBean.getData().getBanners().get(position % bannerSize).getKeyId());
                    Jump(intent);
                } else if (homeSelectedBean.getData().getBanners().get(position % bannerSize).getType() == 4) {
                    intent = new Intent(getActivity(), CoursePlayActivity.class);
                    intent.putExtra("courseId", homeSelectedBean.getData().getBanners().get(position % bannerSize).getKeyId());
                    Jump(intent);
                }
            }
        });

        rlSearch.setOnClickListener(this);
        llPPT.setOnClickListener(this);
        llWord.setOnClickListener(this);
        llExcel.setOnClickListener(this);
        llAlbum.setOnClickListener(this);
        tvThemeMore.setOnClickListener(this);
        gvThemes.setOnItemClickListener(this);
    }

    @Override
    public void setDatas() {

    }

    /**
     * Case 1 is the only handled message; cached and network replies both arrive here.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    HomeSelectedBean reply = (HomeSelectedBean) msg.obj;
                    // Only a good reply is kept and written back to the cache, so an error reply
                    // keeps the last good home data.
                    if (reply != null && reply.getStateCode() == 0 && reply.getData() != null) {
                        homeSelectedBean = reply;
                        // The accepted reply replaces the cache, so the next start shows it before
                        // the network answers.
                        SharedUtils.setSelectedAppHome(getActivity(),new Gson().toJson(homeSelectedBean));
                        setBanners();
                        setThemes();
                        setGoodsLists();
                    }
                    break;
            }
        }
    };

    private void setThemes() {
        if (homeSelectedBean.getData().getThemes() != null) {
            themeAdapter = new ThemeAdapter(homeSelectedBean.getData().getThemes());
            gvThemes.setAdapter(themeAdapter);
        }
    }

    private void setGoodsLists() {
        // A new adapter is set each time, so the list shows only the latest selects.
        selectedAdapter = new SelectedAdapter(homeSelectedBean.getData().getSelects());
        lvHome.setAdapter(selectedAdapter);
    }

    private void setBanners() {
        // An empty banner list gives bannerSize 0; the gallery then has no rows, so the click
        // listener's position % bannerSize never runs.
        bannerSize = homeSelectedBean.getData().getBanners().size();
        bannerAdapter = new BannerAdapter(homeSelectedBean.getData().getBanners());
        gyRecommend.setAdapter(bannerAdapter);
        // Starts the gallery deep inside its range so it can scroll back as well as forward. With
        // 5 banners it selects position 5000, which maps to banner 0.
        gyRecommend.setSelection(bannerSize * 1000);
        Adddot();
    }

    /**
     * Rebuilds one dot per banner, with the first dot yellow to match the starting position.
     */
    private void Adddot() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(3, 3, 3, 3);
        listviews = new ArrayList<>();
        // Old dots are removed first, so reloading the data does not add a second set.
        llDot.removeAllViews();
        listviews = new ArrayList<>();
        for (int i = 0; i < bannerSize; i++) {
            ImageView imageView = new ImageView(getActivity());
            imageView.setLayoutParams(params);
            if (i == 0) {
                imageView.setBackgroundResource(R.mipmap.dot_yellow);
            } else {
                imageView.setBackgroundResource(R.mipmap.dot_gary);
            }
            listviews.add(imageView);
            llDot.addView(imageView);
        }
    }

    private void setDot(int pos) {
        int n = listviews.size();
        for (int i = 0; i < n; i++) {
            // The same modulo mapping as the clicks. With 4 dots, position 4002 lights dot 2 and
            // greys the rest.
            if (i == pos % n) {
                listviews.get(i).setBackgroundResource(R.mipmap.dot_yellow);
            } else {
                listviews.get(i).setBackgroundResource(R.mipmap.dot_gary);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The three document buttons open a goods search with category ids 1, 2 and 3 and a
        // display name. The other buttons open their own screens.
        switch (v.getId()) {
            case R.id.rlSearch:
                Jump(SearchActivity.class);
                break;
            case R.id.llPPT:
                intent = new Intent(getActivity(), GoodsSearchActivity.class);
                intent.putExtra("categoryId",1);
                intent.putExtra("categoryName","PPT|模板");
                Jump(intent);
                break;
            case R.id.llWord:
                intent = new Intent(getActivity(), GoodsSearchActivity.class);
                intent.putExtra("categoryId",2);
                intent.putExtra("categoryName","Word|文档");
                Jump(intent);
                break;
            case R.id.llExcel:
                intent = new Intent(getActivity(), GoodsSearchActivity.class);
                intent.putExtra("categoryId",3);
                intent.putExtra("categoryName","Excel|表格");
                Jump(intent);
                break;
            case R.id.llAlbum:
                Jump(AlbumActivity.class);
                break;
            case R.id.tvThemeMore:
                Jump(ThemeListsActivity.class);
                break;
        }
    }

    @Override
    public void onSuccess(Response response, int code) {
        super.onSuccess(response, code);
        msg = new Message();
        // Any other body type leaves what at 0, which the handler has no case for, so it is
        // ignored.
        if (response.body() instanceof HomeSelectedBean) {
            msg.what = 1;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }

    @Override
    public void Refresh() {
        // Runs the same cache-then-network load as the first start.
        getSelected();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (parent.getId()) {
            case R.id.gvThemes:
                intent = new Intent(getActivity(), GoodsSearchActivity.class);
                // Position indexes the themes list that the grid adapter was built from, giving
                // that theme's id and name.
                intent.putExtra("bannerItemId", homeSelectedBean.getData().getThemes().get(position).getId());
                intent.putExtra("categoryName", homeSelectedBean.getData().getThemes().get(position).getName());
                Jump(intent);
                break;
        }
    }

    @Override
    public void ResumeDatas() {

    }
}
