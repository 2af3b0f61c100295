/*
 * Runs the album and discover screens under Robolectric, clicking real views and following each
 * started activity with next. Data comes from the server fixture, which the tests grow with
 * addAlbums or make fail once with failNext on the album goods path. Asynchronous answers are
 * awaited with waitFor on a visible condition, and settle gives time where nothing is expected to
 * change. Every test that collects or buys logs in first with loginDemo. price and openFinds are
 * helpers shared by the tests.
 */
package cn.cytara;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.cytara.activity.AlbumActivity;
import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.FindDetailsActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.adapter.FindAdapter;
import cn.cytara.ei.ppt.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M23 an album, M28 the discover list, M29 a discover page. */
public class AlbumJobTest extends AppTest {

    /** M23: home's album shortcut, an album with its goods, collect, and buy to the order screen. */
    @Test
    public void albumShowsGoodsCollectsAndBuys() {
        loginDemo();
        Activity home = launch();
        // The album shortcut may appear only after launch returns, so the test waits for it before
        // clicking.
        waitFor(() -> home.findViewById(R.id.llAlbum) != null);
        home.findViewById(R.id.llAlbum).performClick();
        Activity albums = next(home);
        // The class check fails if the shortcut opens any other screen.
        assertEquals(AlbumActivity.class, albums.getClass());
        ListView list = albums.findViewById(R.id.lvBanners);
        // At least three rows must be present, so that position 1 below is a real row.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // No view is passed; only position 1 and id 1 are given.
        list.performItemClick(null, 1, 1);
        Activity album = next(albums);
        assertEquals(AlbumListsActivity.class, album.getClass());
        ListView goods = album.findViewById(R.id.lvGoods);
        // The price line appearing shows that the album details have arrived.
        waitFor(() -> price(album).equals("购买此专辑 ¥19.9"));
        // Only the goods rows are counted: the list's headers and footers are subtracted, which
        // leaves 4.
        assertEquals(4, goods.getAdapter().getCount() - goods.getHeaderViewsCount() - goods.getFooterViewsCount());
        waitFor(() -> text(album).contains("职场汇报专辑 | 购买此专辑") && text(album).contains("专辑内的模板 | 年终工作总结汇报"));
        goods.performItemClick(null, 2, 2);
        // Position 2 must open goods id 1; the default of 0 makes a missing extra fail as well.
        assertEquals(1, shadowOf(album).getNextStartedActivity().getIntExtra("goodsId", 0));

        // Collecting must change the label to 已收藏 and show the toast 收藏成功.
        album.findViewById(R.id.rlCollect).performClick();
        waitFor(() -> text(album).contains("已收藏"));
        assertEquals("收藏成功", toast());
        album.findViewById(R.id.tvBottomBuy).performClick();
        Activity order = next(album);
        assertEquals(OrderActivity.class, order.getClass());
        // The order screen must name the album that was bought.
        waitFor(() -> text(order).contains("职场汇报专辑"));
    }

    /** A failed album answer: collect does nothing instead of crashing. */
    @Test
    public void failedAlbumDetailsLeaveCollectInert() {
        loginDemo();
        // Only the next request on this path fails, so the album's goods answer arrives as a
        // failure.
        server.failNext("banner/goods/lists");
        // Opens the album with bannerItemId 11 directly, without going through home.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumListsActivity.class).putExtra("bannerItemId", 11);
        Activity album = open(AlbumListsActivity.class, intent);
        // Waiting for the loading view to hide means the failed answer has been handled before
        // collect is tapped.
        waitFor(() -> album.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        album.findViewById(R.id.rlCollect).performClick();
        // Gives any collect request time to finish; the label must still read 收藏.
        settle(300);
        assertEquals("收藏", ((TextView) album.findViewById(R.id.tvGoCollect)).getText().toString());
    }

    /** The package price line, with its non-breaking spaces as spaces. */
    private static String price(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvAlbumPrice)).getText().toString().replace('\u00a0', ' ');
    }

    /** From the start: the 发现 tab of 课程/发现, once its list has arrived. */
    private static RecyclerView openFinds(Activity home) {
        // Opens the 课程/发现 screen, then turns its ViewPager to index 1, the 发现 tab.
        home.findViewById(R.id.btnBbs).performClick();
        waitFor(() -> home.findViewById(R.id.viewPager) != null);
        ((ViewPager) home.findViewById(R.id.viewPager)).setCurrentItem(1);
        waitFor(() -> home.findViewById(R.id.rvFinds) != null);
        RecyclerView finds = home.findViewById(R.id.rvFinds);
        // Callers click getChildAt(1), so at least two children must be laid out.
        waitFor(() -> finds.getChildCount() > 1);
        return finds;
    }

    /** M28: pulling down reloads page 1; scrolling to the end of a full page loads page 2. */
    @Test
    public void discoverListRefreshesAndLoadsMore() {
        Activity home = launch();
        RecyclerView finds = openFinds(home);
        FindAdapter adapter = (FindAdapter) finds.getAdapter();
        // Three albums are listed before any are added.
        assertEquals(3, adapter.getAdapterItemCount());
        assertTrue(text(finds).contains("职场汇报专辑"));

        // Adds 20 albums, so the server holds 23.
        server.addAlbums(20);
        View pull = home.findViewById(R.id.xrFinds);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, moves to 60 and 400, then up; Math.min keeps the index at 2 for the fourth
        // event, so ACTION_UP lands at 400, a pull of 390 px in all.
        int[] ys = {10, 60, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int k = 0; k < actions.length; k++) {
            // obtain takes the down time t, an event time 20 ms later per step, the action, x 50,
            // the y value and meta state 0.
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, actions[k], 50, ys[Math.min(k, 2)], 0));
        }
        // After the refresh, the first page holds 20 albums.
        waitFor(() -> adapter.getAdapterItemCount() == 20);

        // Scrolls to the last position of the whole adapter, so the end of the list is reached.
        finds.scrollToPosition(adapter.getItemCount() - 1);
        // The second page adds the remaining 3, so 20 + 3 = 23.
        waitFor(() -> adapter.getAdapterItemCount() == 23);
    }

    /** M29: a discover page shows its web content and package price; collect and buy. */
    @Test
    public void discoverPageShowsPackageCollectsAndBuys() {
        loginDemo();
        Activity home = launch();
        RecyclerView finds = openFinds(home);
        // Opens the item in the second child row.
        finds.getChildAt(1).performClick();
        Activity page = next(home);
        assertEquals(FindDetailsActivity.class, page.getClass());
        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.layout_web)).getChildAt(0);
        // The WebView must have loaded the discover page address carrying bannerItemId 12.
        assertEquals("http://m.shop.example/pages/appgoodsfind/goodsfind?bannerItemId=12", shadowOf(web).getLastLoadedUrl());
        // Only the start of the line is fixed; the saving amount after 立省 is not checked.
        waitFor(() -> price(page).startsWith("购买此套餐 ¥29.9  立省¥"));
        assertTrue(text(page).contains("商务路演专辑"));

        page.findViewById(R.id.rlCollect).performClick();
        waitFor(() -> text(page).contains("已收藏"));
        page.findViewById(R.id.tvBottomBuy).performClick();
        Activity order = next(page);
        assertEquals(OrderActivity.class, order.getClass());
        waitFor(() -> text(order).contains("商务路演专辑"));
    }

    /**
     * A discover page: collect does nothing until its package has loaded, and a failed reload keeps
     * the loaded package, so collect still works; a link with a bare percent sign is left to the WebView.
     */
    @Test
    public void discoverPageCollectsOnlyWithItsPackageAndKeepsIt() {
        loginDemo();
        // The page's first package request fails.
        server.failNext("banner/goods/lists");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindDetailsActivity.class).putExtra("bannerItemId", 13);
        FindDetailsActivity page = open(FindDetailsActivity.class, intent);
        // The page shows nothing that could be waited for, so a fixed pause is used instead.
        settle(500);
        TextView label = (TextView) page.findViewById(R.id.tvGoCollect);
        page.findViewById(R.id.rlCollect).performClick();
        settle(300);
        // Without a package, collect leaves the label at 收藏.
        assertEquals("收藏", label.getText().toString());

        // A direct reload, which this time succeeds; the price line confirms the package arrived.
        page.Refresh();
        waitFor(() -> price(page).startsWith("购买此套餐"));
        // The next reload fails, which must not drop the package already loaded.
        server.failNext("banner/goods/lists");
        page.Refresh();
        settle(500);
        page.findViewById(R.id.rlCollect).performClick();
        // Collect still works with the package that was kept.
        waitFor(() -> label.getText().toString().equals("已收藏"));

        WebView web = (WebView) ((ViewGroup) page.findViewById(R.id.layout_web)).getChildAt(0);
        // false means the WebView loads the link itself; the check also fails if handling the bare
        // % throws.
        assertFalse(web.getWebViewClient().shouldOverrideUrlLoading(web, "http://m.shop.example/pages/help?off=50%"));
    }
}
