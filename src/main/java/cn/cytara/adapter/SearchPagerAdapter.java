/*
 * Pages one fragment per search category in a ViewPager. Each fragment gets its category id as the
 * "categoryId" argument, and the category name is used as the tab title. Pages leaving the pager
 * are hidden and pages coming back are shown, so every fragment stays in the FragmentManager.
 */
package cn.cytara.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import cn.cytara.sousuilib.bean.CategoryBean;

import java.util.List;

/**
 * 搜索结果viewpager适配器
 */
public class SearchPagerAdapter extends FragmentPagerAdapter {

    private List<CategoryBean> listCategorys;
    private List<Fragment> listFragments;

    private FragmentManager fm;

    public SearchPagerAdapter(FragmentManager fm, List<Fragment> listFragments, List<CategoryBean> listCategorys) {
        super(fm);
        this.fm = fm;
        this.listFragments = listFragments;
        this.listCategorys = listCategorys;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Categories are read at the same position as fragments, so the category list needs an
        // entry for every fragment.
        bundle.putInt("categoryId", listCategorys.get(position).getId());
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
        // Hides the fragment instead of calling the superclass, so it stays attached.
        fm.beginTransaction().hide(fragment).commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions past the end of the category list, so 5 with 4 categories
        // gives category 1. An empty list throws ArithmeticException.
        return listCategorys.get(position % listCategorys.size()).getName();
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }
}
