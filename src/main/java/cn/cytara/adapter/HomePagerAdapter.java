/*
 * Pages a fixed list of fragments with matching titles, showing each page's fragment when it is
 * instantiated and hiding it instead of detaching it when it is destroyed.
 */
package cn.cytara.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

/**
 * @描述:首页PagerAdapter
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

    private FragmentManager fm;
    private List<Fragment> listFragments;
    private List<String> listTitles;

    public HomePagerAdapter(FragmentManager fm, List<Fragment> listFragments, List<String> listTitles) {
        super(fm);
        this.fm = fm;
        this.listFragments = listFragments;
        this.listTitles = listTitles;
    }

    /**
     * Each call gives the fragment a new bundle holding its title under "tag". listTitles must be
     * at least as long as listFragments.
     */
    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", listTitles.get(position));
        listFragments.get(position).setArguments(bundle);
        return listFragments.get(position);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The superclass either reattaches the fragment already in the manager or adds the one
        // from getItem; the show undoes an earlier hide from destroyItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = listFragments.get(position);
        fm.beginTransaction().hide(fragment).commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the position, e.g. with 5 titles position 7 gets title 2.
        return listTitles.get(position % listTitles.size());
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }
}
