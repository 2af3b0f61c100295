/*
 * Pages through a fixed list of fragments in a ViewPager, each index paired with a title. getItem
 * gives the fragment its title under the "tag" argument key. instantiateItem shows a page and
 * destroyItem hides it, each in its own committed transaction, so fragments leaving the window
 * stay in the fragment manager instead of being detached.
 */
package cn.cytara.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewGroup;

import java.util.List;

public class CollectPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> listFragments;
    private List<String> listTitles;
    private FragmentManager fm;
    public CollectPagerAdapter(FragmentManager fm, List<Fragment> listFragments, List<String> listTitles) {
        super(fm);
        this.fm = fm;
        this.listFragments = listFragments;
        this.listTitles = listTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // The title list is read without wrapping here, so it needs an entry for every fragment
        // index.
        Bundle bundle = new Bundle();
        bundle.putString("tag", listTitles.get(position));
        listFragments.get(position).setArguments(bundle);
        return listFragments.get(position);
    }

    @Override
    public Fragment instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        FragmentTransaction ft = fm.beginTransaction();
        ft.show(fragment);
        ft.commit();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The base destroyItem is skipped, so the fragment is hidden but stays attached until
        // instantiateItem shows it again.
        Fragment fragment = listFragments.get(position);
        FragmentTransaction ft = fm.beginTransaction();
        ft.hide(fragment);
        ft.commit();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the title list.
        return listTitles.get(position % listTitles.size());
    }

    @Override
    public int getCount() {
        return listFragments.size();
    }
}
