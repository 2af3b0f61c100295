/*
 * Hosts a two-tab pager, a course tab and a discovery tab, each a child fragment. Tab titles and
 * colours are set on a TabLayout that is linked to the ViewPager.
 */
package cn.cytara.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;

import cn.cytara.adapter.BbsPagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享界面
 */

public class BbsFragment extends BaseFragment {

    /**
     * 顶部标题相关
     */
    private TabLayout indicator;
    private ViewPager vpPager;


    private List<String> listTabs;
    private List<Fragment> listFragments;
    private FragmentPagerAdapter bbsPagerAdapter;


    @Override
    public void setContentView() {
        layout = R.layout.fragment_bbs;
    }

    @Override
    public void initViews() {
        indicator = (TabLayout) view.findViewById(R.id.indicator);
        vpPager = (ViewPager) view.findViewById(R.id.viewPager);
    }

    @Override
    public void initDatas() {
        // Scrollable mode lets the tabs scroll instead of being squeezed to fit.
        indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The first colour is for unselected tab text and the second for the selected tab, which
        // the indicator line also uses.
        indicator.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.txt_9D), ContextCompat.getColor(getActivity(), R.color.theme));
        indicator.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.theme));
    }

    @Override
    public void setListener() {

    }

    @Override
    public void setDatas() {
        // Titles and fragments are paired by index, so both lists must keep the same order and
        // length.
        listTabs = new ArrayList<>();

        listTabs.add("课程");
        listTabs.add("发现");

        listFragments = new ArrayList<>();

        listFragments.add(new CourseFragment());
        listFragments.add(new FindFragment());

        // The child fragment manager is used because the pages are nested inside this fragment.
        bbsPagerAdapter = new BbsPagerAdapter(getChildFragmentManager(), listFragments, listTabs);

        vpPager.setAdapter(bbsPagerAdapter);

        // Linking after setAdapter lets the TabLayout build its tabs from the adapter's page
        // titles.
        indicator.setupWithViewPager(vpPager);
    }

    @Override
    public void ResumeDatas() {

    }

    @Override
    public void onClick(View view) {

    }
}
