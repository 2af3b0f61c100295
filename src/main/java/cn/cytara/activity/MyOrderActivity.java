/*
 * Order screen with four tabs: all, pending payment, paid and cancelled. initDatas pairs the tab
 * titles with four OrderFragment pages, installs them in an OrderPagerAdapter and ties the
 * TabLayout to the ViewPager. The VIP header is hidden while the user's VIP end time is still
 * ahead, and onRecharge opens the recharge screen.
 */
package cn.cytara.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cytara.adapter.OrderPagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.OrderFragment;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.utils.UserContants;

import java.util.ArrayList;
import java.util.List;

public class MyOrderActivity extends BaseActivity {

    private ViewPager vpPager;
    private TabLayout indicator;

    private OrderPagerAdapter orderPagerAdapter;

    private List<Fragment> listFragments;
    private List<String> listTabs;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_my_order);
    }

    @Override
    public void initViews() {
        indicator = (TabLayout) findViewById(R.id.indicator);
        vpPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initDatas() {
        setTitle(getString(R.string.myorder));

        // Titles and pages are paired by index, four of each.
        listTabs=new ArrayList<>();
        listTabs.add("全部订单");
        listTabs.add("待支付");
        listTabs.add("已支付");
        listTabs.add("已取消");

        listFragments=new ArrayList<>();
        // All four pages are plain OrderFragment instances; nothing here passes them a tab index
        // or filter.
        listFragments.add(new OrderFragment());
        listFragments.add(new OrderFragment());
        listFragments.add(new OrderFragment());
        listFragments.add(new OrderFragment());

        orderPagerAdapter=new OrderPagerAdapter(getSupportFragmentManager(), listFragments,listTabs);
        vpPager.setAdapter(orderPagerAdapter);
        // The tabs come from the adapter set just above, so this call must follow setAdapter.
        indicator.setupWithViewPager(vpPager);

        //检查VIP
        if (UserContants.userBean != null && UserContants.userBean.getUservip() != null
                && UserContants.userBean.getUservip().getVipEndTime() > System.currentTimeMillis() / 1000) {
            // Runs only for a logged-in user whose VIP end time in seconds is after now, and only
            // when the base layout has the header.
            if (llHeaderVip != null) {
                llHeaderVip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void setDatas() {
        // Scrollable mode lets the four titles keep their full width instead of being squeezed to
        // fit the screen.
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
        // The BaseActivity recharge hook opens RechargeVipActivity here.
        Jump(RechargeVipActivity.class);
    }
}
