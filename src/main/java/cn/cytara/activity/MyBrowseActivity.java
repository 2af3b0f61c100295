/*
 * Browse-history screen showing goods, album and course lists as swipeable tabs. initDatas pairs
 * three tab titles with three list fragments, hands both to a BrowsePagerAdapter on the ViewPager
 * and binds the TabLayout to that pager. The same step hides the VIP header for a user whose VIP
 * is still active, and onRecharge opens the VIP recharge screen.
 */
package cn.cytara.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cytara.adapter.BrowsePagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.BrowseBannerListsFragment;
import cn.cytara.fragment.BrowseCourseListsFragment;
import cn.cytara.fragment.BrowseGoodsListsFragment;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.utils.UserContants;

import java.util.ArrayList;
import java.util.List;

public class MyBrowseActivity extends BaseActivity {

    private ViewPager vpPager;
    private TabLayout indicator;

    private BrowsePagerAdapter browsePagerAdapter;

    private List<Fragment> listFragments;
    private List<String> listTabs;


    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_browse);
    }

    @Override
    public void initViews() {
        indicator = (TabLayout) findViewById(R.id.indicator);
        vpPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.myhistroy));

        // Titles and fragments are matched by index, so each new tab needs a fragment at the same
        // position in listFragments.
        listTabs=new ArrayList<>();
        listTabs.add("商品");
        listTabs.add("专辑");
        listTabs.add("课程");

        listFragments=new ArrayList<>();
        listFragments.add(new BrowseGoodsListsFragment());
        listFragments.add(new BrowseBannerListsFragment());
        listFragments.add(new BrowseCourseListsFragment());

        browsePagerAdapter=new BrowsePagerAdapter(getSupportFragmentManager(), listFragments,listTabs);
        vpPager.setAdapter(browsePagerAdapter);
        // The TabLayout builds its tabs from the pager's adapter, so this call comes after
        // setAdapter.
        indicator.setupWithViewPager(vpPager);

        //检查VIP
        if (UserContants.userBean != null && UserContants.userBean.getUservip() != null
                && UserContants.userBean.getUservip().getVipEndTime() > System.currentTimeMillis() / 1000) {
            // Reached only for a logged-in user whose VIP end time, in seconds, is later than now;
            // for example, an end of 1,000,100 against a current 1,000,000 hides the header, and
            // an end equal to now keeps it.
            if (llHeaderVip != null) {
                llHeaderVip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setDatas() {
        // Scrollable tabs keep their natural width; unselected text uses txt_9D, while selected
        // text and the underline use the theme color.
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
        // Invoked through the BaseActivity hook; here it opens the VIP recharge screen.
        Jump(RechargeVipActivity.class);
    }
}
