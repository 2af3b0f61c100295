package cn.cytara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

import cn.cytara.activity.AlbumDownListsActivity;
import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.GoodsSearchActivity;
import cn.cytara.activity.LoginActivity;
import cn.cytara.activity.MyCouponActivity;
import cn.cytara.activity.MyOrderActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.activity.WebOrderActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.OrderFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M30-M37: orders, payment and coupons (the VIP screens are in VipJobTest). */
public class OrderJobTest extends AppTest {

    /** From the start, the logged-in user taps one row of the My tab; the screen it opens. */
    static Activity fromMyTab(int id) {
        Activity home = launch();
        home.findViewById(R.id.btnMy).performClick();
        // Lets the My tab show before its row is tapped.
        settle(100);
        home.findViewById(id).performClick();
        return waitNext(home);
    }

    static String shown(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The order screen for (type, keyId), opened as goods, album and VIP screens open it. */
    private static Activity order(int type, int keyId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        Activity order = open(OrderActivity.class, intent.putExtra("type", type).putExtra("keyId", keyId));
        // Order details load asynchronously. A non-empty title means they have arrived.
        waitFor(() -> shown(order, R.id.tvOrderTitle).length() > 0);
        return order;
    }

    /** Pays the order with the chosen way: the pay page it opens. */
    static Activity pay(Activity order) {
        order.findViewById(R.id.btnPay).performClick();
        return waitNext(order);
    }

    static WebView webView(Activity web) {
        return (WebView) ((ViewGroup) web.findViewById(R.id.layout_web)).getChildAt(0);
    }

    /** The browser finished loading this page, told to the screen's WebViewClient as a WebView does. */
    static void pageFinished(Activity web, String url) {
        webView(web).getWebViewClient().onPageFinished(webView(web), url);
    }

    /** A link tapped on the web page, offered to the screen's WebViewClient as a WebView does. */
    private static boolean link(Activity web, String url) {
        // Only the URL varies. The other answers describe a user tap on the main frame.
        return webView(web).getWebViewClient().shouldOverrideUrlLoading(webView(web), new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        });
    }

    private static RecyclerView orders(MyOrderActivity screen, int tab) {
        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(tab);
        // Lets the pager create the page before the fragment is looked up.
        settle(100);
        // FragmentPagerAdapter tags its fragments "android:switcher:<pager id>:<position>".
        View page = screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + tab).getView();
        return (RecyclerView) page.findViewById(R.id.rvOrders);
    }

    /** M30: a logged-out user gets no order; the screen closes and login opens. */
    @Test
    public void orderWithoutLoginGoesToLogin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class);
        Activity order = open(OrderActivity.class, intent.putExtra("type", 1).putExtra("keyId", 2));
        waitFor(order::isFinishing);
        assertEquals("请先登录", toast());
        // The order screen closes itself and starts login instead.
        assertEquals(LoginActivity.class, next(order).getClass());
    }

    /** M31: an album order takes an album or general coupon; the total follows it, and so does the paid price. */
    @Test
    public void couponLowersTheOrderTotal() {
        loginDemo();
        Activity order = order(4, 12);
        // Type 4 with keyId 12 is the album order; its price is 29.9.
        assertEquals("¥ 29.9", shown(order, R.id.tvTotal));
        order.findViewById(R.id.rlCoupon).performClick();
        // Kept so the coupon screen's result can be handed back by hand below. Robolectric does
        // not deliver it.
        Intent ask = shadowOf(order).peekNextStartedActivityForResult().intent;
        Activity coupons = next(order);
        // The coupon screen gets the types allowed for this order. The "模板券" coupons are left out.
        assertEquals("3,4", coupons.getIntent().getStringExtra("types"));
        waitFor(() -> text(coupons).contains("通用券"));
        assertFalse(text(coupons).contains("模板券"));
        ((ListView) coupons.findViewById(R.id.lvCoupons)).performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        shadowOf(order).receiveResult(ask, shadowOf(coupons).getResultCode(), shadowOf(coupons).getResultIntent());
        assertEquals("¥ 8.0", shown(order, R.id.tvCouponVal));
        // 29.9 minus the 8.0 coupon gives 21.9.
        assertEquals("¥ 21.9", shown(order, R.id.tvTotal));

        int id = pay(order).getIntent().getIntExtra("orderId", 0);
        Intent again = new Intent(RuntimeEnvironment.getApplication(), OrderActivity.class).putExtra("orderId", id);
        Activity unpaid = open(OrderActivity.class, again);
        // Reopening by orderId shows the same coupon and total, so both are kept with the order.
        waitFor(() -> shown(unpaid, R.id.tvTotal).contains("21.9"));
        assertEquals("¥ 8.0", shown(unpaid, R.id.tvCouponVal));
    }

    /** M31 after a failed reload of the coupon list: the tapped coupon of the list still shown is returned. */
    @Test
    public void pickedCouponIsReturnedAfterAFailedReload() {
        loginDemo();
        Activity order = order(4, 12);
        order.findViewById(R.id.rlCoupon).performClick();
        MyCouponActivity coupons = (MyCouponActivity) next(order);
        ListView list = (ListView) coupons.findViewById(R.id.lvCoupons);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Only the next call to this path fails. The list already shown must stay tappable.
        server.failNext("user/coupon/lists");
        coupons.Refresh();
        waitFor(() -> coupons.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        settle(100);
        list.performItemClick(null, 0, 0);
        assertTrue(coupons.isFinishing());
        assertNotNull(shadowOf(coupons).getResultIntent().getSerializableExtra("coupon"));
    }

    /** M32: my coupons of every type, the expired one left out; a tap goes to the goods. */
    @Test
    public void myCouponsShowEachType() {
        loginDemo();
        Activity coupons = fromMyTab(R.id.tvCoupons);
        waitFor(() -> text(coupons).contains("通用券"));
        String shown = text(coupons);
        assertTrue(shown, shown.contains("模板券") && shown.contains("课程券") && shown.contains("专辑券")
                && shown.contains("模板通用5元红包") && shown.contains("有效期至："));
        // The expired coupon must not be listed.
        assertFalse(shown.contains("20元"));
        ((ListView) coupons.findViewById(R.id.lvCoupons)).performItemClick(null, 0, 0);
        assertEquals(GoodsSearchActivity.class, next(coupons).getClass());
    }

    /** M35: my orders by status; pay, download and cancel from the rows. */
    @Test
    public void myOrdersByStatusWithCancel() {
        loginDemo();
        int goods = pay(order(1, 2)).getIntent().getIntExtra("orderId", 0);
        int album = pay(order(4, 12)).getIntent().getIntExtra("orderId", 0);
        // The goods order stays unpaid and the album order is paid. The rows below show one of
        // each.
        server.markPaid(album);
        MyOrderActivity screen = (MyOrderActivity) fromMyTab(R.id.tvMyOrder);

        RecyclerView all = orders(screen, 0);
        waitFor(() -> all.getChildCount() >= 2);
        assertTrue(text(all.getChildAt(0)).matches(".*交易成功.*商务路演专辑.*立即下载.*"));
        // An unpaid row offers cancel and pay. A paid album row offers download.
        assertTrue(text(all.getChildAt(1)).matches(".*季度述职报告.*取消订单 \\| 立即支付.*"));
        all.getChildAt(0).performClick();
        Intent item = shadowOf(screen).getNextStartedActivity();
        assertEquals(AlbumListsActivity.class.getName(), item.getComponent().getClassName());
        assertEquals(12, item.getIntExtra("bannerItemId", 0));
        all.getChildAt(0).findViewById(R.id.btnStatus).performClick();
        Activity down = next(screen);
        assertEquals(AlbumDownListsActivity.class, down.getClass());
        assertEquals(album, down.getIntent().getIntExtra("orderId", 0));
        all.getChildAt(1).findViewById(R.id.btnStatus).performClick();
        // Pay on the unpaid row opens the pay page for that same order.
        assertEquals(goods, next(screen).getIntent().getIntExtra("orderId", 0));

        RecyclerView unpaid = orders(screen, 1);
        waitFor(() -> unpaid.getChildCount() >= 1);
        assertTrue(text(unpaid.getChildAt(0)).contains("季度述职报告") && !text(unpaid).contains("交易成功"));
        int rows = unpaid.getAdapter().getItemCount();
        unpaid.getChildAt(0).findViewById(R.id.btnCannel).performClick();
        click(screen, "确定");
        waitFor(() -> "订单已取消".equals(toast()));
        // The cancelled row leaves the unpaid tab at once, one row fewer.
        assertEquals(rows - 1, unpaid.getAdapter().getItemCount());

        // Tab 3 lists cancelled orders.
        RecyclerView cancelled = orders(screen, 3);
        waitFor(() -> text(cancelled).contains("季度述职报告"));
        assertTrue(text(cancelled).contains("已取消"));
    }

    /** M36: the bought album's goods, from the pay page's album link; unpaid, the server's refusal shows. */
    @Test
    public void boughtAlbumListsItsGoods() {
        loginDemo();
        Activity web = pay(order(4, 12));
        int id = web.getIntent().getIntExtra("orderId", 0);
        // true: the screen handles the link itself, closes, and opens the album list.
        assertTrue(link(web, "down://album"));
        assertTrue(web.isFinishing());
        Activity unpaid = next(web);
        // The album list is unpaid, so the server refuses and its message shows as a toast.
        waitFor(() -> "订单未支付".equals(toast()));

        server.markPaid(id);
        // The same intent after marking paid now lists the goods.
        Activity album = open(AlbumDownListsActivity.class, unpaid.getIntent());
        ListView goods = (ListView) album.findViewById(R.id.lvGoods);
        waitFor(() -> text(album).contains("创业融资商业计划书"));
        assertTrue(text(album).contains("PPT"));
        goods.getChildAt(1).findViewById(R.id.btnDown).performClick();
        Intent down = next(album).getIntent();
        assertEquals(3, down.getIntExtra("goodsId", 0));
        assertEquals(id, down.getIntExtra("orderId", 0));
        assertEquals("http://m.app.example/pages/order/status?down=1", down.getStringExtra("url"));
    }

    /** M36 after a failed reload of the bought album: its shown goods still download. */
    @Test
    public void boughtAlbumGoodsDownloadAfterAFailedReload() {
        loginDemo();
        int id = pay(order(4, 12)).getIntent().getIntExtra("orderId", 0);
        server.markPaid(id);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumDownListsActivity.class).putExtra("orderId", id).putExtra("keyId", 12);
        AlbumDownListsActivity album = open(AlbumDownListsActivity.class, intent);
        ListView goods = (ListView) album.findViewById(R.id.lvGoods);
        waitFor(() -> text(album).contains("创业融资商业计划书"));
        // The reload fails, but the goods already shown must still download with their ids.
        server.failNext("order/banner/item/goods/lists");
        album.Refresh();
        waitFor(() -> "服务器繁忙".equals(toast()));
        goods.getChildAt(1).findViewById(R.id.btnDown).performClick();
        assertEquals(3, next(album).getIntent().getIntExtra("goodsId", 0));
    }

    /** A link with a bare percent sign on the pay page is left to the WebView. */
    @Test
    public void linkWithABarePercentSignIsLeftToTheWebView() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebOrderActivity.class).putExtra("url", "http://m.app.example/pages/order/status");
        Activity web = open(WebOrderActivity.class, intent);
        // false: the WebView loads the link itself rather than the screen parsing it.
        assertFalse(link(web, "http://m.app.example/pages/help?off=50%"));
    }

    /** M37: a paid template's download links only ask to move to the new app, whose store page opens. */
    @Test
    public void downloadLinksOfferTheNewApp() {
        loginDemo();
        server.markPaid(pay(order(1, 2)).getIntent().getIntExtra("orderId", 0));
        MyOrderActivity screen = (MyOrderActivity) fromMyTab(R.id.tvMyOrder);
        RecyclerView all = orders(screen, 0);
        waitFor(() -> all.getChildCount() >= 1);
        all.getChildAt(0).findViewById(R.id.btnStatus).performClick();
        Activity web = next(screen);
        assertEquals(2, web.getIntent().getIntExtra("goodsId", 0));

        // Both download links give the same upgrade dialog.
        for (String url : new String[]{"down://one", "down://two"}) {
            assertTrue(link(web, url));
            Dialog up = ShadowDialog.getLatestDialog();
            assertTrue(up.isShowing());
            assertEquals("全新版本升级", ((TextView) up.findViewById(R.id.tvTitle)).getText().toString());
            up.findViewById(R.id.btnUp).performClick();
            assertEquals("market://details?id=cn.cytara", shadowOf(web).getNextStartedActivity().getDataString());
            // Closed before the next round, so the next dialog checked is the new one.
            up.findViewById(R.id.ivClose).performClick();
        }
    }

    /** A failed refresh of my orders empties the list, and the list view is told: no old row stays shown. */
    @Test
    public void failedOrdersRefreshLeavesNoOldRow() {
        loginDemo();
        pay(order(1, 2));
        MyOrderActivity screen = (MyOrderActivity) fromMyTab(R.id.tvMyOrder);
        RecyclerView all = orders(screen, 0);
        waitFor(() -> text(all).contains("季度述职报告"));
        // Only the next list call fails. The refresh then has no rows to show.
        server.failNext("v1/user/order/lists");
        ((OrderFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0")).Refresh();
        settle(1000);
        // Scrolling makes the RecyclerView rebind. Without the adapter being told, the old row
        // could be drawn again.
        all.scrollBy(0, 200);
        settle(200);
        assertFalse(text(all).contains("季度述职报告"));
    }
}
