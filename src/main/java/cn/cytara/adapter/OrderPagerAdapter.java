/*
 * Supplies one fragment per tab of a ViewPager from a fixed list and passes each fragment its tab
 * title as the "tag" argument. Pages leaving the pager are hidden rather than removed, and are
 * shown again when instantiated, so their fragments stay in the FragmentManager. Fragments and
 * titles come from two lists read at the same position.
 */
package cn.cytara.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * 我的订单页面viewpager适配器
 */
public class OrderPagerAdapter extends FragmentPagerAdapter {

    private List<String> listTitles;
    private List<Fragment> listFragments;

    private FragmentManager fm;

    public OrderPagerAdapter(FragmentManager fm, List<Fragment> listFragments, List<String> listTitles) {
        super(fm);
        this.fm = fm;
        this.listFragments = listFragments;
        this.listTitles = listTitles;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", listTitles.get(position));
        // The title becomes the "tag" argument and replaces any earlier arguments of that
        // fragment.
        listFragments.get(position).setArguments(bundle);
        return listFragments.get(position);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = listFragments.get(position);
        // Hides the fragment instead of calling the superclass, so it is not detached from the
        // FragmentManager.
        fm.beginTransaction().hide(fragment).commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions past the end of the title list, so position 4 with 3 titles
        // gives title 1. An empty title list throws ArithmeticException.
        return listTitles.get(position % listTitles.size());
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }
}
