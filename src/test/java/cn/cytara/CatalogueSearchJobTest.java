/*
 * Drives the design tab with its category sheet and filter drawer, the search page and the goods
 * results screen against the backend server from AppTest, and checks list contents, the extras of
 * started screens and the error toasts. It reuses CatalogueJobTest's static helpers for rows,
 * counts, fragments and queued intents. home() runs launch, waits for the featured feed and then
 * waits until SharedUtils holds both the goods colours and the full category list. Keyword
 * searches are typed into the box and sent with an Enter key pair, and each test reads the started
 * screens in the order its clicks queued them.
 */
package cn.cytara;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.activity.SearchActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.CategoryFragment;
import cn.cytara.fragment.DesignFragment;
import cn.cytara.sousuilib.searchbox.SearchFragment;
import cn.cytara.sousuilib.utils.SharedUtils;

import static cn.cytara.CatalogueJobTest.count;
import static cn.cytara.CatalogueJobTest.featured;
import static cn.cytara.CatalogueJobTest.fragment;
import static cn.cytara.CatalogueJobTest.rows;
import static cn.cytara.CatalogueJobTest.scrollToEnd;
import static cn.cytara.CatalogueJobTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** M13-M17: the design tab, the filter drawer, search, sub-categories and the results list. */
public class CatalogueSearchJobTest extends AppTest {

    /** Home once its feed and the category and colour caches are in (M06). */
    private static Activity home() {
        // launch and featured wait for the feed only; the two cache reads are polled separately
        // because those answers can arrive later than the feed.
        Activity home = launch();
        featured(home);
        waitFor(() -> SharedUtils.getGoodsColors(home) != null
                && SharedUtils.getCategoryAll(home) != null);
        return home;
    }

    private static View design(Activity home) {
        // settle lets the design fragment attach before it is looked up, and waitFor then holds
        // until its first page of goods is drawn.
        home.findViewById(R.id.btnDesign).performClick();
        settle(100);
        View design = fragment(home, DesignFragment.class).getView();
        waitFor(() -> count(design.findViewById(R.id.lvGoods)) > 0);
        return design;
    }

    private static String shown(View view) {
        // Only pass views that are TextViews; any other view fails the cast.
        return ((TextView) view).getText().toString();
    }

    private static Activity searchPage(Activity home) {
        featured(home).getView().findViewById(R.id.rlSearch).performClick();
        // The feed's search bar starts the search page, and next builds it from that intent.
        return next(home);
    }

    private static void search(Activity page, String keyword) {
        EditText box = (EditText) page.findViewById(R.id.etClearSearch);
        box.setText(keyword);
        // the keyboard's search key reaches the box as Enter once the listener declines the action
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Both the down and the up event are sent, so the box sees a whole key press.
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void designTabBrowsesByCategoryAndSubCategory() {
        Activity home = home();
        View design = design(home);
        AdapterView<?> goods = design.findViewById(R.id.lvGoods), subs = design.findViewById(R.id.lvCategorys);
        // With nothing picked yet, the tab shows the first category, with its four sub-categories
        // and a first page of 20 goods.
        assertEquals("PPT|模板", shown(design.findViewById(R.id.tvCategory)));
        assertEquals("[全部 | , 工作总结 | , 商业计划 | , 教育培训 | ]", rows(subs).toString());
        assertEquals(20, count(goods));
        scrollToEnd(goods);
        waitFor(() -> count(goods) == 23);

        // The test expects this sub-category pick to narrow the list to 9 goods.
        subs.performItemClick(null, 1, 1);
        waitFor(() -> count(goods) == 9);
        assertTrue(rows(goods).get(8).contains("述职报告商务蓝"));

        design.findViewById(R.id.rlCategory).performClick();
        settle(300);
        // click finds the sheet's entry by its exact shown text in home's window.
        click(home, "Word|文档");
        waitFor(() -> count(goods) == 3);
        assertEquals("Word|文档", shown(design.findViewById(R.id.tvCategory)));
        // Picking another category rebuilds the sub-category list for it, again with 全部 first.
        assertEquals("[全部 | , 个人简历 | , 合同协议 | ]", rows(subs).toString());
        assertTrue(rows(goods).get(2).contains("房屋租赁合同"));

        // the reopened sheet marks the category picked, and no other
        design.findViewById(R.id.rlCategory).performClick();
        settle(300);
        ViewGroup menus = home.getWindow().getDecorView().findViewById(R.id.lvMenus);
        List<String> marked = new ArrayList<>();
        for (int i = 0; i < menus.getChildCount(); i++) {
            TextView name = menus.getChildAt(i).findViewById(R.id.tvName);
            // A row counts as marked when its name is drawn in the txt_AAA colour; exactly one
            // name, the category just picked, may be marked.
            if (name.getCurrentTextColor() == home.getResources().getColor(R.color.txt_AAA)) {
                marked.add(shown(name));
            }
        }
        assertEquals("[Word|文档]", marked.toString());
    }

    @Test
    public void drawerSortsAndFiltersAndRefusesAWrongPriceRange() {
        Activity home = home();
        View design = design(home);
        AdapterView<?> goods = design.findViewById(R.id.lvGoods);
        design.findViewById(R.id.ivBtnScreen).performClick();
        settle(300);
        View drawer = home.getWindow().getDecorView();
        drawer.findViewById(R.id.tvHot).performClick();
        ((ViewGroup) drawer.findViewById(R.id.gvGoodsColors)).getChildAt(2).findViewById(R.id.tvColor).performClick(); // 蓝
        ((EditText) drawer.findViewById(R.id.etMinPrice)).setText("10000000000"); // past the int range
        ((EditText) drawer.findViewById(R.id.etMaxPrice)).setText("3");
        // A minimum too large for an int has to give the same price-range toast as any other wrong
        // range, without failing while parsing.
        drawer.findViewById(R.id.tvOk).performClick();
        assertEquals("价格区间有误！", toast());
        // Resetting drops the last toast, so the next check cannot pass on the earlier one.
        ShadowToast.reset();
        ((EditText) drawer.findViewById(R.id.etMinPrice)).setText("5");
        ((EditText) drawer.findViewById(R.id.etMaxPrice)).setText("3");
        // Both values now parse, but the minimum of 5 is above the maximum of 3, so the range is
        // refused again.
        drawer.findViewById(R.id.tvOk).performClick();
        assertEquals("价格区间有误！", toast());
        // A refused range leaves the drawer open.
        assertTrue(drawer.findViewById(R.id.tvOk).isShown());

        ((EditText) drawer.findViewById(R.id.etMinPrice)).setText("1");
        ((EditText) drawer.findViewById(R.id.etMaxPrice)).setText("5");
        drawer.findViewById(R.id.tvOk).performClick();
        // blue PPT goods priced 1 to 5 yuan, most downloaded first
        waitFor(() -> count(goods) == 4);
        List<String> rows = rows(goods);
        assertTrue(rows.toString(), rows.get(0).contains("季度述职报告") && rows.get(1).contains("部门周报模板")
                && rows.get(2).contains("项目进度汇报") && rows.get(3).contains("述职报告商务蓝"));
        // Once the drawer closes, its OK button is no longer in the window's view tree, so the
        // lookup gives null.
        assertNull("the drawer closes", drawer.findViewById(R.id.tvOk));
    }

    @Test
    public void keywordSearchListsMatchesAndKeepsTheKeyword() {
        Activity home = home();
        Activity page = searchPage(home);
        search(page, "");
        // An empty keyword is refused with a toast.
        assertEquals("搜索关键字不能为空！", toast());
        search(page, "述职");
        Activity results = next(page);
        // The results screen is built from the started intent, and the search page must finish
        // itself so it is not kept below the results.
        assertTrue(page.isFinishing());
        AdapterView<?> goods = (AdapterView<?>) results.findViewById(R.id.lvGoods);
        waitFor(() -> count(goods) == 3);
        assertTrue(rows(goods).toString(), rows(goods).toString().contains("述职竞聘简约风"));
        results.findViewById(R.id.rlSearch).performClick();
        // The results screen's search bar reopens the search page with the last keyword already in
        // the box.
        assertEquals("述职", shown(next(results).findViewById(R.id.etClearSearch)));

        // the design tab's own search box filters its list, and the clear button drops the keyword
        View design = design(home);
        AdapterView<?> list = design.findViewById(R.id.lvGoods);
        design.findViewById(R.id.rlSearch).performClick();
        settle(300);
        // The design tab's search box is the fragment tagged SearchFragment in home's manager; the
        // test looks it up anew after each open instead of keeping the earlier instance.
        SearchFragment box = (SearchFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("SearchFragment");
        ((EditText) box.getView().findViewById(R.id.etSearchKeyword)).setText("路演");
        box.getView().findViewById(R.id.tvSearchGo).performClick();
        waitFor(() -> count(list) == 2);
        assertEquals("路演", shown(design.findViewById(R.id.tvSearch)));
        design.findViewById(R.id.ibtnClear).performClick();
        // Clearing the keyword brings back the unfiltered first page of 20 goods.
        waitFor(() -> count(list) == 20);
        // the box lists the keyword searched before; a tap searches it again, and 清空 drops the history
        design.findViewById(R.id.rlSearch).performClick();
        settle(300);
        box = (SearchFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("SearchFragment");
        ViewGroup history = box.getView().findViewById(R.id.llSearchHistory);
        // The first history entry is the keyword searched just before.
        assertEquals("路演", shown(history.getChildAt(0)));
        history.getChildAt(0).performClick();
        waitFor(() -> count(list) == 2);
        design.findViewById(R.id.rlSearch).performClick();
        settle(300);
        box = (SearchFragment) ((FragmentActivity) home).getSupportFragmentManager().findFragmentByTag("SearchFragment");
        box.getView().findViewById(R.id.tvSearchClear).performClick();
        // Tapping the clear button must leave no history rows.
        assertEquals(0, ((ViewGroup) box.getView().findViewById(R.id.llSearchHistory)).getChildCount());
    }

    @Test
    public void subCategoryFromTheSearchPageOpensItsGoods() {
        Activity home = home();
        Activity page = searchPage(home);
        TabLayout tabs = (TabLayout) page.findViewById(R.id.indicator);
        // The search page shows three category tabs.
        assertEquals(3, tabs.getTabCount());
        tabs.getTabAt(1).select();
        settle(300);
        AdapterView<?> grid = null;
        for (Fragment f : ((FragmentActivity) page).getSupportFragmentManager().getFragments()) {
            // Each tab has its own CategoryFragment, told apart by its categoryId argument; the
            // one with id 2 holds the grid checked below.
            if (f instanceof CategoryFragment && f.getArguments().getInt("categoryId") == 2) {
                grid = f.getView().findViewById(R.id.gvCategorys);
            }
        }
        assertEquals("[个人简历 | , 合同协议 | ]", rows(grid).toString());
        grid.performItemClick(null, 0, 0);
        // Picking a sub-category starts the results screen and finishes the search page; the
        // results screen shows the sub-category's name as the search bar hint.
        Activity results = next(page);
        assertTrue(page.isFinishing());
        AdapterView<?> goods = (AdapterView<?>) results.findViewById(R.id.lvGoods);
        waitFor(() -> count(goods) == 2);
        assertTrue(rows(goods).get(0).contains("简约求职简历"));
        assertEquals("个人简历", ((TextView) results.findViewById(R.id.tvSearch)).getHint().toString());

        // a keyword is searched in the category of the chosen tab
        Activity again = open(SearchActivity.class);
        ((TabLayout) again.findViewById(R.id.indicator)).getTabAt(2).select();
        search(again, "统计");
        assertEquals(3, started(again).getIntExtra("categoryId", 0));
    }

    @Test
    public void categoryResultsPageOnAndShowTheEmptyState() {
        Activity home = home();
        // The feed's category shortcut opens the results screen for that category, which shows the
        // category name as its hint.
        featured(home).getView().findViewById(R.id.llPPT).performClick();
        Activity results = next(home);
        assertEquals("PPT|模板", ((TextView) results.findViewById(R.id.tvSearch)).getHint().toString());
        AdapterView<?> goods = (AdapterView<?>) results.findViewById(R.id.lvGoods);
        waitFor(() -> count(goods) == 20);
        scrollToEnd(goods);
        waitFor(() -> count(goods) == 23);
        assertTrue(rows(goods).get(22).contains("融资路演简约版"));
        goods.performItemClick(null, 1, 1);
        // Position 1 is expected to open the goods with id 1.
        assertEquals(1, started(results).getIntExtra("goodsId", 0));

        // An intent built by hand with a keyword that matches no goods, so the results screen must
        // show its empty-state view.
        Intent none = new Intent(home, GoodsSearchActivity.class).putExtra("categoryId", 1).putExtra("search", "无此模板");
        Activity empty = open(GoodsSearchActivity.class, none);
        waitFor(() -> empty.findViewById(R.id.rlEmpty).getVisibility() == View.VISIBLE);
    }
}
