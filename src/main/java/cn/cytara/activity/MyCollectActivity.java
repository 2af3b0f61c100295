/*
 * Favorites screen listing saved goods, albums and courses in three tabs. initDatas builds
 * matching title and fragment lists, gives them to a CollectPagerAdapter on the ViewPager and
 * attaches the TabLayout to it. A user whose VIP end time is still ahead has the VIP header
 * hidden, and onRecharge leads to the recharge screen.
 */
package cn.cytara.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cytara.adapter.CollectPagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.CollectBannerListsFragment;
import cn.cytara.fragment.CollectCourseListsFragment;
import cn.cytara.fragment.CollectGoodsListsFragment;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.utils.UserContants;

import java.util.ArrayList;
import java.util.List;

public class MyCollectActivity extends BaseActivity {

    private ViewPager vpPager;
    private TabLayout indicator;

    private CollectPagerAdapter collectPagerAdapter;

    private List<Fragment> listFragments;
    private List<String> listTabs;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_collect);
    }

    @Override
    public void initViews() {
        indicator = (TabLayout) findViewById(R.id.indicator);
        vpPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.mycollect));

        // The tab order here must match the fragment order below, since the adapter pairs them by
        // position.
        listTabs=new ArrayList<>();
        listTabs.add("商品");
        listTabs.add("专辑");
        listTabs.add("课程");

        listFragments=new ArrayList<>();
        listFragments.add(new CollectGoodsListsFragment());
        listFragments.add(new CollectBannerListsFragment());
        listFragments.add(new CollectCourseListsFragment());

        collectPagerAdapter=new CollectPagerAdapter(getSupportFragmentManager(), listFragments,listTabs);
        vpPager.setAdapter(collectPagerAdapter);
        // Tabs are created from the adapter just set, so setupWithViewPager follows setAdapter.
        indicator.setupWithViewPager(vpPager);

        //检查VIP
        if (UserContants.userBean != null && UserContants.userBean.getUservip() != null
                && UserContants.userBean.getUservip().getVipEndTime() > System.currentTimeMillis() / 1000) {
            // The end time is compared in seconds since the epoch against currentTimeMillis
            // divided by 1000; the header hides only while VIP is still running, and only if the
            // base layout provides it.
            if (llHeaderVip != null) {
                llHeaderVip.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void setDatas() {
        // Colors are applied in setDatas: gray for unselected tab text, the theme color for the
        // selected text and the indicator.
        indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        indicator.setTabTextColors(ContextCompat.getColor(this,R.color.txt_9D),ContextCompat.getColor(this,R.color.theme));
        indicator.setSelectedTabIndicatorColor(ContextCompat.getColor(this,R.color.theme));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onRecharge() {
        // Called from the base class when recharge is requested; it opens RechargeVipActivity.
        Jump(RechargeVipActivity.class);
    }
}
