/*
 * Drives the home screen's four tabs, their banner galleries and the theme list against the
 * backend server started by AppTest, and checks what each list shows and which screen, with which
 * extras, each tap asks for. The static helpers read an adapter view's data rows as joined text,
 * count them, find fragments through nested fragment managers, switch tabs and wait for the
 * featured feed; CatalogueSearchJobTest reuses them as well. Each test first calls launch so that
 * the start answer is saved before home is used. started only takes the next queued intent without
 * building its screen, and each call consumes one start, so a test reads them in the same order
 * its clicks queued them.
 */
package cn.cytara;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.google.gson.Gson;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.cytara.activity.AlbumActivity;
import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.ThemeListsActivity;
import cn.cytara.adapter.BannerAdapter;
import cn.cytara.adapter.SelectedAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.ActiviesFragment;
import cn.cytara.fragment.AlbumFragment;
import cn.cytara.fragment.HomeFragment;
import cn.cytara.fragment.NewFragment;
import cn.cytara.fragment.SelectFragment;
import cn.cytara.sousuilib.bean.BannerItemBean;
import cn.cytara.sousuilib.bean.GoodsBean;
import cn.cytara.sousuilib.activity.WebBrowseActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M07-M12: the home tabs (featured, newest, activity, albums), their banners and the theme list. */
public class CatalogueJobTest extends AppTest {

    /** The rows an adapter view holds, each as the text its row view shows. */
    static List<String> rows(AdapterView<?> list) {
        // When headers or footers were added, the list's adapter is a wrapper; unwrapping it keeps
        // those views out, so the result holds only the data rows.
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        List<String> rows = new ArrayList<>();
        // The null check lets a list with no adapter yet give an empty result instead of failing.
        // Each row view is built afresh, with no recycled view, so the text is what getView draws
        // for that position.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            // text joins the row's visible texts with " | ", so a row with a single label reads,
            // for example, "工作总结专题 | ".
            rows.add(text(adapter.getView(i, null, (ViewGroup) list)));
        }
        return rows;
    }

    /**
     * Unwraps the adapter the same way rows does and counts data rows only. It gives 0 until an
     * adapter is set, so waitFor can poll a list before its first answer arrives.
     */
    static int count(AdapterView<?> list) {
        ListAdapter adapter = (ListAdapter) list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter == null ? 0 : adapter.getCount();
    }

    /** Scrolls the list to its end, as a user does to load the next page. */
    static void scrollToEnd(AdapterView<?> list) {
        list.setSelection(list.getCount() - 2); // the last row; the footer is not selectable
        // A second of looper time and real time lets the scroll listener ask for the next page,
        // and lets the answer to that request arrive.
        settle(1000);
    }

    /** The fragment of this class on the screen, looked for also among the fragments nested in others. */
    static <F extends Fragment> F fragment(Activity home, Class<F> cls) {
        // The search starts from the activity's top-level support fragments. A fragment hosted
        // inside another one lives in that fragment's child manager, hence the recursion below.
        return fragment(((FragmentActivity) home).getSupportFragmentManager().getFragments(), cls);
    }

    /**
     * The search is depth-first: each fragment is checked before its children, and the first match
     * in list order wins. A child manager is only asked of added fragments. The result is null
     * when nothing matches.
     */
    private static <F extends Fragment> F fragment(List<Fragment> fragments, Class<F> cls) {
        for (Fragment f : fragments) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            F nested = f.isAdded() ? fragment(f.getChildFragmentManager().getFragments(), cls) : null;
            if (nested != null) {
                return nested;
            }
        }
        return null;
    }

    /** The next screen the app asked for (the system's permission requests skipped). */
    static Intent started(Activity from) {
        // Unlike next, this does not build the activity, and it returns null when nothing was
        // started, so a click that started nothing fails at the caller's first read of the intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        return intent;
    }

    private static void tab(Activity home, int index) {
        ((TabLayout) home.findViewById(R.id.indicator)).getTabAt(index).select();
        // Selecting the tab switches the page; settle then gives the page's fragment time to
        // attach and send its first request before callers look it up.
        settle(300);
    }

    /** Home, with the featured feed drawn from the stand-in's answer. */
    static SelectFragment featured(Activity home) {
        // The fragment is looked up once, and waitFor then polls its home list until at least one
        // row is drawn, either from the answer or from the saved feed.
        SelectFragment select = fragment(home, SelectFragment.class);
        waitFor(() -> count(select.getView().findViewById(R.id.lvHome)) > 0);
        return select;
    }

    @Test
    public void featuredFeedShowsBannersThemesAndGoodsByCategory() {
        Activity home = launch();
        View feed = featured(home).getView();
        List<String> rows = rows(feed.findViewById(R.id.lvHome));
        // One row per category in the backend's answer, each row listing that category's goods.
        assertEquals(3, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("PPT|模板") && rows.get(0).contains("年终工作总结汇报") && rows.get(0).contains("季度述职报告"));
        assertTrue(rows.get(1), rows.get(1).contains("Word|文档") && rows.get(1).contains("简约求职简历"));
        assertTrue(rows.get(2), rows.get(2).contains("Excel|表格") && rows.get(2).contains("销售数据统计表"));
        // One dot per banner; five matches the five home banners that bannerOpensItsTargetByType
        // clicks in turn.
        assertEquals(5, ((ViewGroup) feed.findViewById(R.id.llDot)).getChildCount());
        assertEquals("[工作总结专题 | , 培训课件专题 | ]", rows(feed.findViewById(R.id.gvThemes)).toString());

        AdapterView<?> themes = feed.findViewById(R.id.gvThemes);
        // Position 1 is the second theme in the grid read above, so its id, 22, and its name must
        // appear as extras.
        themes.performItemClick(null, 1, 1);
        Intent theme = started(home);
        assertEquals(22, theme.getIntExtra("bannerItemId", 0));
        assertEquals("培训课件专题", theme.getStringExtra("categoryName"));
        // click looks the link up by its exact shown text anywhere in the window.
        click(home, "更多 >");
        assertEquals(ThemeListsActivity.class.getName(), started(home).getComponent().getClassName());

        // the next start draws the saved feed first, then refreshes it
        Activity again = launch();
        // The second launch builds a new home activity, whose list must again hold the same three
        // rows.
        assertEquals(3, count(featured(again).getView().findViewById(R.id.lvHome)));
    }

    /** The featured rows of an odd-sized list, and of a pair where only one item has a category, are drawn. */
    @Test
    public void featuredRowsDrawOddListsAndHalfCategorisedPairs() {
        Activity home = launch();
        ViewGroup feed = featured(home).getView().findViewById(R.id.lvHome);
        // Three goods, the first with no category. The adapter shows goods two to a row, so three
        // items make two rows, and the second row holds only the third item.
        SelectedAdapter selects = new SelectedAdapter(Arrays.asList(new Gson().fromJson("["
                + "{\"id\":1,\"title\":\"年终工作总结汇报\"},"
                + "{\"id\":2,\"title\":\"季度述职报告\",\"category\":{\"id\":1,\"name\":\"PPT|模板\"}},"
                + "{\"id\":3,\"title\":\"简约求职简历\",\"category\":{\"id\":2,\"name\":\"Word|文档\"}}]", GoodsBean[].class)));
        assertEquals(2, selects.getCount());
        String pair = text(selects.getView(0, null, feed));
        // The first row pairs item 1 with item 2; since item 1 has no category, the row still
        // shows a category, here item 2's.
        assertTrue(pair, pair.contains("PPT|模板") && pair.contains("年终工作总结汇报"));
        String last = text(selects.getView(1, null, feed));
        assertTrue(last, last.contains("Word|文档") && last.contains("简约求职简历"));
    }

    /** The banner gallery takes an empty banner list, and a list that lost items after the adapter was made. */
    @Test
    public void bannerGalleryTakesEmptyAndShrunkLists() {
        Activity home = launch();
        Gallery gallery = featured(home).getView().findViewById(R.id.gyRecommend);
        // An adapter over an empty list must lay out no child views and must not fail.
        gallery.setAdapter(new BannerAdapter(new ArrayList<BannerItemBean>()));
        settle(200);
        assertEquals(0, gallery.getChildCount());

        // The list is copied into an ArrayList so that remove works. The adapter keeps this same
        // list, so removing the second banner leaves position 1 past its end.
        List<BannerItemBean> banners = new ArrayList<>(Arrays.asList(new Gson().fromJson("[{\"id\":1},{\"id\":2}]", BannerItemBean[].class)));
        BannerAdapter adapter = new BannerAdapter(banners);
        banners.remove(1);
        // Asking for the view at the position that no longer exists must still return a view
        // rather than throw.
        assertTrue(adapter.getView(1, null, gallery) != null);
    }

    @Test
    public void bannerOpensItsTargetByType() {
        Activity home = launch();
        AdapterView<?> gallery = featured(home).getView().findViewById(R.id.gyRecommend);
        // the stand-in's home banners, in order: album 11, course 2, VIP, topic 21, web page
        Intent[] opened = new Intent[5];
        for (int i = 0; i < 5; i++) {
            // Gallery positions here count from 5000, and the test expects position 5000 + i to
            // open the i-th home banner.
            gallery.performItemClick(null, 5000 + i, 5000 + i);
            // Each intent is read right after its click, so opened[i] belongs to banner i.
            opened[i] = started(home);
        }
        assertEquals(AlbumListsActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals(11, opened[0].getIntExtra("bannerItemId", 0));
        assertEquals(CoursePlayActivity.class.getName(), opened[1].getComponent().getClassName());
        assertEquals(2, opened[1].getIntExtra("courseId", 0));
        assertEquals(RechargeVipActivity.class.getName(), opened[2].getComponent().getClassName());
        assertEquals(WebBrowseActivity.class.getName(), opened[4].getComponent().getClassName());
        assertTrue(opened[4].getStringExtra("url").endsWith("files/notice.html"));
        // a link with a bare percent sign is left to the page to load
        Activity web = open(WebBrowseActivity.class, opened[4]);
        WebView view = OrderJobTest.webView(web);
        // A false result means the WebView loads the link itself instead of the app handling it.
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, opened[4].getStringExtra("url") + "?off=5%"));

        // The topic intent is opened as the system would, and its goods list is awaited until that
        // topic's five goods are drawn.
        GoodsSearchActivity topic = open(GoodsSearchActivity.class, opened[3]);
        AdapterView<?> goods = (AdapterView<?>) topic.findViewById(R.id.lvGoods);
        waitFor(() -> count(goods) == 5);
        assertTrue(rows(goods).toString().contains("部门周报模板"));
    }

    @Test
    public void newestTabPagesThroughTheGoods() {
        Activity home = launch();
        tab(home, 1);
        AdapterView<?> goods = fragment(home, NewFragment.class).getView().findViewById(R.id.lvGoods);
        // The first page holds 20 goods, and scrolling to the end adds the 3 that remain, 23 in
        // all.
        waitFor(() -> count(goods) == 20);
        assertTrue(rows(goods).get(0).contains("融资路演简约版"));
        scrollToEnd(goods);
        waitFor(() -> count(goods) == 23);
        assertTrue(rows(goods).get(22).contains("年终工作总结汇报"));
        goods.performItemClick(null, 1, 1);
        assertEquals(28, started(home).getIntExtra("goodsId", 0));
    }

    @Test
    public void activityTabShowsItsBannerAndGoods() {
        Activity home = launch();
        tab(home, 2);
        View page = fragment(home, ActiviesFragment.class).getView();
        AdapterView<?> goods = page.findViewById(R.id.lvGoods);
        // The condition covers both the goods and the two banner dots, so neither is read half
        // loaded.
        waitFor(() -> count(goods) == 12 && ((ViewGroup) page.findViewById(R.id.llDot)).getChildCount() == 2);
        assertTrue(rows(goods).get(0).contains("年终工作总结汇报"));
        assertTrue(rows(goods).get(11).contains("述职报告商务蓝"));
        goods.performItemClick(null, 2, 2);
        Intent details = started(home);
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("goodsId", 0));
        ((AdapterView<?>) page.findViewById(R.id.gyRecommend)).performItemClick(null, 2000, 2000);
        assertEquals(3, started(home).getIntExtra("courseId", 0));
    }

    @Test
    public void albumsOpenFromTheTabAndTheShortcut() {
        Activity home = launch();
        // Waits for the featured feed before switching tabs, so the feed is in when the test
        // returns to tab 0.
        featured(home);
        tab(home, 3);
        AdapterView<?> albums = fragment(home, AlbumFragment.class).getView().findViewById(R.id.lvBanners);
        waitFor(() -> count(albums) == 3);
        assertEquals("[职场汇报专辑 | , 商务路演专辑 | , 校园课件专辑 | ]", rows(albums).toString());
        albums.performItemClick(null, 2, 2);
        Intent album = started(home);
        assertEquals(AlbumListsActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(12, album.getIntExtra("bannerItemId", 0));
        assertEquals("商务路演专辑", album.getStringExtra("title"));
        // The price travels as a double and is compared with a 0.001 tolerance.
        assertEquals(29.9, album.getDoubleExtra("price", 0), 0.001);

        tab(home, 0);
        // next builds the album screen that the shortcut asked for, so its own list can be
        // awaited.
        featured(home).getView().findViewById(R.id.llAlbum).performClick();
        Activity shortcut = next(home);
        assertEquals(AlbumActivity.class, shortcut.getClass());
        AdapterView<?> list = (AdapterView<?>) shortcut.findViewById(R.id.lvBanners);
        waitFor(() -> count(list) == 3);
        assertTrue(text(shortcut).contains("专辑"));
    }

    @Test
    public void themeListShowsItsGalleryAndTopics() {
        Activity home = launch();
        featured(home);
        click(home, "更多 >");
        Activity themes = next(home);
        AdapterView<?> list = (AdapterView<?>) themes.findViewById(R.id.lvThemes);
        waitFor(() -> count(list) == 2 && ((ViewGroup) themes.findViewById(R.id.llDot)).getChildCount() == 2);
        assertTrue(text(themes).contains("专题"));
        // Position 3 must open the topic with id 22, the same id the feed's second theme carries.
        list.performItemClick(null, 3, 3);
        Intent topic = started(themes);
        assertEquals(GoodsSearchActivity.class.getName(), topic.getComponent().getClassName());
        assertEquals(22, topic.getIntExtra("bannerItemId", 0));
        ((AdapterView<?>) themes.findViewById(R.id.gyRecommend)).performItemClick(null, 2001, 2001);
        assertEquals(AlbumListsActivity.class.getName(), started(themes).getComponent().getClassName());
    }

    /** A failed refresh of the featured feed keeps the feed shown, whose banners and topics still open. */
    @Test
    public void failedFeedRefreshKeepsTheShownFeed() {
        featured(launch());
        // The first launch above has already saved a feed; failNext makes the backend fail the
        // next request to the home feed path, which is the refresh on the second launch.
        server.failNext("v1/selected/app/home");
        Activity home = launch();
        View feed = featured(home).getView();
        // Gives the failed answer time to be handled, so the clicks below act on the feed as it
        // stands after the failure.
        settle(1000);
        ((AdapterView<?>) feed.findViewById(R.id.gyRecommend)).performItemClick(null, 5000, 5000);
        assertEquals(11, started(home).getIntExtra("bannerItemId", 0));
        ((AdapterView<?>) feed.findViewById(R.id.gvThemes)).performItemClick(null, 1, 1);
        assertEquals(22, started(home).getIntExtra("bannerItemId", 0));
    }

    /** The home tab's view built anew (detached, then attached again) shows its pages again. */
    @Test
    public void homePagesComeBackWhenItsViewIsRebuilt() {
        FragmentActivity home = (FragmentActivity) launch();
        featured(home);
        HomeFragment tab = fragment(home, HomeFragment.class);
        // commitNow runs each transaction at once: detaching destroys the tab's view and attaching
        // builds a new one before waitFor starts polling.
        home.getSupportFragmentManager().beginTransaction().detach(tab).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(tab).commitNow();
        // The null check covers the moment when the new view exists but its list is not yet found;
        // the wait ends when the rebuilt list shows the three feed rows again.
        waitFor(() -> tab.getView().findViewById(R.id.lvHome) != null && count(tab.getView().findViewById(R.id.lvHome)) == 3);
    }
}
