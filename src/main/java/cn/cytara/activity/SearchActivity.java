/*
 * Search entry page that shows one tab per stored category whose name contains PPT, WORD or EXCEL
 * in any case, and starts a goods search from the keyword box. setDatas filters the stored
 * categories and builds a CategoryFragment for each one it keeps, so fragments and categories line
 * up by index in the pager adapter. Selecting a tab maps its title back to categoryId through
 * setCategoryId. The editor action passes that id and the typed keyword to GoodsSearchActivity,
 * then closes this page.
 */
package cn.cytara.activity;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import cn.cytara.adapter.SearchPagerAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.CategoryFragment;
import cn.cytara.sousuilib.base.activity.BaseActivity;
import cn.cytara.sousuilib.bean.CategoryBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.view.ClearEditText;

import com.zenmelin.base.util.StringUtils;
import com.zenmelin.base.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 搜索首页分栏页
 */
public class SearchActivity extends BaseActivity {

    private ClearEditText etClearSearch;
    private TabLayout indicator;

    private ViewPager vpPager;

    /**
     * Category sent with a search; stays 1 until a selected tab's title matches a category name.
     */
    private int categoryId = 1;
    private CategoryFragment categoryFragment;
    private List<Fragment> listFragments;
    private List<CategoryBean> categorys;
    private SearchPagerAdapter searchPagerAdapter;

    private String search;

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void initViews() {
        etClearSearch = (ClearEditText) findViewById(R.id.etClearSearch);
        indicator = (TabLayout) findViewById(R.id.indicator);
        vpPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initDatas() {
        search = getIntent().getStringExtra("search");
        indicator.setTabMode(TabLayout.MODE_SCROLLABLE);
        indicator.setTabTextColors(ContextCompat.getColor(this, R.color.txt_9D), ContextCompat.getColor(this, R.color.theme));
        indicator.setSelectedTabIndicatorColor(ContextCompat.getColor(this, R.color.theme));

        if (!StringUtils.isEmpty(search)) {
            etClearSearch.setText(search);
            // Puts the cursor after the prefilled keyword.
            etClearSearch.setSelection(search.length());
        }
    }

    @Override
    public void setDatas() {
        listFragments = new ArrayList<>();
        categorys = SharedUtils.getCategoryAll(this);
        int size = categorys.size();
        for (int i = 0; i < size; i++) {
            if (categorys.get(i).getName().toUpperCase().indexOf("PPT") > -1
                    || categorys.get(i).getName().toUpperCase().indexOf("WORD") > -1
                    || categorys.get(i).getName().toUpperCase().indexOf("EXCEL") > -1) {
                categoryFragment = new CategoryFragment();
                listFragments.add(categoryFragment);
            } else {
                // Removing shifts the next category into index i, so i and size step back to check
                // it: with PPT, Music, Word, the loop drops Music at index 1 and then tests Word
                // at index 1.
                categorys.remove(i);
                i--;
                size--;
            }
        }

        searchPagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), listFragments, categorys);
        vpPager.setAdapter(searchPagerAdapter);
        // Tabs are created from the adapter, which was given the filtered category list.
        indicator.setupWithViewPager(vpPager);
    }

    @Override
    public void setListener() {
        etClearSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        etClearSearch.setInputType(InputType.TYPE_CLASS_TEXT);
        etClearSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Acts on IME_ACTION_SEND or on any Enter key event; an empty box only shows a
                // toast. Returning false leaves the default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    if (!StringUtils.isEmpty(etClearSearch.getText().toString())) {
                        hideSoftInput(etClearSearch);
                        intent = new Intent(SearchActivity.this, GoodsSearchActivity.class);
                        intent.putExtra("categoryId", categoryId);
                        intent.putExtra("search", etClearSearch.getText().toString());
                        // Clears the activities above an existing GoodsSearchActivity, and this
                        // page finishes so that the search replaces it.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Jump(intent);
                        finish();
                    } else {
                        ToastUtils.show(SearchActivity.this, "搜索关键字不能为空！");
                    }
                }
                return false;
            }
        });
        indicator.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab title is the lookup key and is matched against category names.
                setCategoryId(tab.getText().toString());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Takes the id of the first category whose name equals name exactly; with no match, categoryId
     * keeps its previous value.
     */
    private void setCategoryId(String name) {

        for (CategoryBean categoryBean : categorys) {
            if (categoryBean.getName().equals(name)) {
                categoryId = categoryBean.getId();
                break;
            }
        }
    }
}
