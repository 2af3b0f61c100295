/*
 * Shows the home tab strip and its pager, and on start fetches the full category list and the
 * goods colors, saving each successful reply as JSON through SharedUtils. initViews binds the
 * TabLayout and ViewPager, initDatas sends both requests and styles the tabs, and setDatas builds
 * the four pages. setDatas and initDatas use the views that initViews binds, so initViews must run
 * first. Replies arrive in onSuccess, which tags each one with a message code chosen by its body
 * type and posts it to the handler, where the saving is done.
 */
package cn.cytara.fragment;

import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cytara.adapter.HomePagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;
import cn.cytara.sousuilib.bean.CategoryAllBean;
import cn.cytara.sousuilib.bean.GoodsColorsBean;
import cn.cytara.sousuilib.utils.SharedUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

public class HomeFragment extends BaseFragment {
    private TabLayout indicator;
    private ViewPager viewPager;
    private List<String> listTabs;
    private List<Fragment> listFragments;
    private HomePagerAdapter homePagerAdapter;

    private SelectFragment selectFragment;
    private NewFragment newFragment;
    private ActiviesFragment activiesFragment;
    private AlbumFragment albumFragment;


    /**
     * Hold the latest reply of each kind; the handler overwrites them on every reply, whether or
     * not it succeeded.
     */
    private CategoryAllBean categoryAllBean;  // 全部标签
    private GoodsColorsBean goodsColorsBean; // 颜色

    @Override
    public void setContentView() {
        layout = R.layout.fragment_home;
    }

    @Override
    public void initViews() {
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    public void initDatas() {
        // 缓存到本地
        getCategoryAll();
        getGoodsColors();

        // Scrollable mode keeps each tab at its natural width and lets the strip scroll, instead
        // of squeezing all tabs into the strip's width.
        indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first color is for unselected tab text and the second for selected text, which
        // matches the indicator color set on the next line.
        indicator.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.txt_9D), ContextCompat.getColor(getActivity(), R.color.theme));
        indicator.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.theme));
    }


    private void getGoodsColors() {
        // Both requests use request code 0, so onSuccess tells the replies apart by the body's
        // class and not by this code.
        sendParams(apiAskService.goodsColors(), 0);
    }

    private void getCategoryAll() {
        sendParams(apiAskService.categoryAll(), 0);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void setDatas() {
        // Titles and fragments are added in the same order, so tab i is labelled listTabs[i] and
        // shows listFragments[i]; a new page must go into both lists at the same position.
        listTabs = new ArrayList<String>();
        listFragments = new ArrayList<Fragment>();
        listTabs.add("精选");
        listTabs.add("最新");
        listTabs.add("活动");
        listTabs.add("专辑");

        selectFragment = new SelectFragment();
        newFragment = new NewFragment();
        activiesFragment = new ActiviesFragment();
        albumFragment = new AlbumFragment();

        listFragments.add(selectFragment);
        listFragments.add(newFragment);
        listFragments.add(activiesFragment);
        listFragments.add(albumFragment);

        // The page fragments are nested, so they live in this fragment's child manager.
        homePagerAdapter = new HomePagerAdapter(getChildFragmentManager(), listFragments, listTabs);
        viewPager.setAdapter(homePagerAdapter);
        // Must come after setAdapter, because at this point the tab strip takes its tabs from the
        // pager's adapter.
        indicator.setupWithViewPager(viewPager);
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that creates the
     * fragment, so handleMessage runs there. Case 1 saves the categories and case 2 the colors,
     * each only when stateCode is 0 and data is non-null; any other reply writes nothing.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 全部标签
                case 1:
                    categoryAllBean = (CategoryAllBean) msg.obj;
                    if (categoryAllBean != null && categoryAllBean.getStateCode() == 0) {
                        if (categoryAllBean.getData() != null) {
                            SharedUtils.setCategoryAll(getActivity(), new Gson().toJson(categoryAllBean));
                        }
                    }
                    break;
                // 颜色
                case 2:
                    goodsColorsBean = (GoodsColorsBean) msg.obj;
                    if (goodsColorsBean != null && goodsColorsBean.getStateCode() == 0) {
                        if (goodsColorsBean.getData() != null) {
                            SharedUtils.setGoodsColors(getActivity(), new Gson().toJson(goodsColorsBean));
                        }
                    }
                    break;
            }
        }
    };


    private Message msg;

    @Override
    public void onSuccess(Response response, int requestCode) {
        super.onSuccess(response, requestCode);
        // what stays 0 for any other body type, and no handler case matches 0, so such replies are
        // ignored.
        msg = new Message();
        if (response.body() instanceof CategoryAllBean) {
            msg.what = 1;
        } else if (response.body() instanceof GoodsColorsBean) {
            msg.what = 2;
        }
        msg.obj = response.body();
        handler.sendMessage(msg);
    }
}
