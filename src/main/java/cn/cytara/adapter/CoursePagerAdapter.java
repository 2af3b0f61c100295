/*
 * Pages through a list of fragments with matching titles. When the pager asks for a fragment, each
 * one receives its title as the "tag" argument. Pages leaving the pager are hidden rather than
 * removed, and instantiateItem shows them again.
 */
package cn.cytara.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class CoursePagerAdapter extends FragmentPagerAdapter {
    private FragmentManager fm;
    private List<Fragment> listFragments;
    private List<String> listTitles;

    public CoursePagerAdapter(FragmentManager fm, List<Fragment> listFragments, List<String> listTitles) {
        super(fm);
        this.fm = fm;
        this.listFragments = listFragments;
        this.listTitles = listTitles;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        bundle.putString("tag", listTitles.get(position));
        listFragments.get(position).setArguments(bundle);

        return listFragments.get(position);
    }


    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        // The base class either reuses a fragment already in the FragmentManager or calls getItem
        // to add one. Either way it is shown here, since destroyItem may have hidden it.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Fragment fragment = listFragments.get(position);
        fm.beginTransaction().hide(fragment).commit();
    }

    // 重写这个方法，将设置每个Tab的标题
    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps the index: with 3 titles, position 4 gets title 1.
        return listTitles.get(position % listTitles.size());
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }

}
