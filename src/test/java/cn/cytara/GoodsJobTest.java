/*
 * Tests the goods details screen. openGoods walks from the home feed to one goods cell and waits
 * for its details to load, after which each test taps views and reads text, toasts and started
 * intents. view searches a view tree depth-first for a text view with an exact label, started
 * waits for the next intent that names a screen or carries data, and label and icon read the state
 * of the collect views. Login state is the static UserContants.userBean, switched between no user,
 * the demo account, a VIP account and an unknown token.
 */
package cn.cytara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.LoginActivity;
import cn.cytara.activity.MyBrowseActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.activity.WebOrderActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.UserBean;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.view.GoodsView;
import cn.jzvd.Jzvd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M18-M22: goods details, getting a template, favourites, customer service and sharing. */
public class GoodsJobTest extends AppTest {

    /** From the start, scrolls the featured feed to its first goods row and taps the goods with this title. */
    private static GoodsDetailsActivity openGoods(String title) {
        Activity home = launch();
        ListView feed = (ListView) home.findViewById(R.id.lvHome);
        // More than one row must exist before setSelection(1) has a row to scroll to.
        waitFor(() -> feed.getCount() > 1);
        // Scrolling makes the goods row be laid out, so its text can be found among the feed's
        // children.
        feed.setSelection(1);
        waitFor(() -> text(feed).contains(title));
        View cell = view(feed, title);
        // The matching text view sits inside a GoodsView; the loop climbs parents up to that cell,
        // which takes the click.
        while (!(cell instanceof GoodsView)) {
            cell = (View) cell.getParent();
        }
        cell.performClick();
        GoodsDetailsActivity details = (GoodsDetailsActivity) waitNext(home);
        // The 下载 label appears only once the details have loaded.
        waitFor(() -> text(details).contains("下载  | "));
        return details;
    }

    /**
     * Depth-first in child order, so the first match wins; returns null when no text view has
     * exactly this text.
     */
    private static View view(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = view(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen or outside app the activity asked for (the home screen's permission request skipped). */
    private static Intent started(Activity from) {
        // A one-element array lets the lambda store the intent, because captured locals must be
        // effectively final.
        Intent[] intent = new Intent[1];
        // Each getNextStartedActivity call removes an intent from the queue, so intents with
        // neither component nor data, such as the permission request, are consumed and skipped.
        waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null
                && (intent[0].getComponent() != null || intent[0].getData() != null));
        return intent[0];
    }

    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    private static String label(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowGoodsVideoRecommendationsAndRecordTheBrowse() {
        loginDemo();
        GoodsDetailsActivity details = openGoods("年终工作总结汇报");
        String shown = text(details);
        assertTrue(shown.contains("会员免费 | VIP专享"));
        assertTrue(shown.contains("#PPTX  #24页  #16:9"));
        Jzvd player = (Jzvd) details.findViewById(R.id.jz_video);
        // The video starts preparing on its own as the details open.
        assertEquals(Jzvd.STATE_PREPARING, player.state);
        assertTrue(player.jzDataSource.getCurrentUrl().toString().endsWith("goods-1.mp4"));
        // The top share icon is hidden here, and sharing in this test goes through the player's
        // jz_share view instead.
        assertEquals(View.GONE, details.findViewById(R.id.ivShare).getVisibility());

        GridView recommends = (GridView) details.findViewById(R.id.svGoods);
        assertTrue(recommends.getCount() > 0);
        // A click at position 0 with no view opens the first recommended goods, id 2, as a new
        // details screen.
        recommends.performItemClick(null, 0, 0);
        Intent other = started(details);
        assertEquals(GoodsDetailsActivity.class.getName(), other.getComponent().getClassName());
        assertEquals(2, other.getIntExtra("goodsId", 0));

        tap(details, R.id.jz_share);
        waitFor(() -> text(details).contains("分享到"));

        // The browse list opened afterwards shows the title, so opening the details recorded the
        // visit.
        MyBrowseActivity browses = open(MyBrowseActivity.class);
        waitFor(() -> text(browses).contains("年终工作总结汇报"));
    }

    @Test
    public void getTemplatePassesTheVipQuotaGate() {
        GoodsDetailsActivity details = openGoods("季度述职报告");
        // With no user, the login check runs before any request, so the toast and login screen
        // follow the tap at once.
        tap(details, R.id.tvBuy);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(details).getComponent().getClassName());

        loginDemo();
        tap(details, R.id.tvBuy);
        // The dialog appears only after an asynchronous check, so the test waits for the
        // non-member dialog rather than any dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).startsWith("非会员用户 | "));
        Dialog dialog = ShadowDialog.getLatestDialog();
        view(dialog.getWindow().getDecorView(), "购买模板").performClick();
        Intent order = started(details);
        assertEquals(OrderActivity.class.getName(), order.getComponent().getClassName());
        // Type 1 marks a template order, and keyId carries the goods id 2.
        assertEquals(1, order.getIntExtra("type", 0));
        assertEquals(2, order.getIntExtra("keyId", 0));
        // Dismissed so it is not mistaken for the latest dialog later in the test.
        dialog.dismiss();

        UserContants.userBean = null;
        login("13900000000", "123456");
        tap(details, R.id.tvBuy);
        // The VIP account skips the dialog and goes straight to the download page.
        Intent down = started(details);
        assertEquals(WebOrderActivity.class.getName(), down.getComponent().getClassName());
        assertEquals("会员下载", down.getStringExtra("title"));
        assertEquals(2, down.getIntExtra("goodsId", 0));
    }

    @Test
    public void favouriteFollowsTheServerAnswer() {
        GoodsDetailsActivity details = openGoods("季度述职报告");
        tap(details, R.id.rlCollect);
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class.getName(), started(details).getComponent().getClassName());

        loginDemo();
        // the same goods on a second screen, opened before the first collects it
        GoodsDetailsActivity again = open(GoodsDetailsActivity.class, details.getIntent());
        waitFor(() -> label(again, R.id.tvCollect).equals("12"));

        tap(details, R.id.rlCollect);
        waitFor(() -> label(details, R.id.tvGoCollect).equals("已收藏"));
        assertEquals("收藏成功", toast());
        // The first screen raises its own count to 13 after a successful collect.
        assertEquals("13", label(details, R.id.tvCollect));
        assertEquals(R.mipmap.ico_collect_small_p, icon(details));

        tap(again, R.id.rlCollect);
        waitFor(() -> label(again, R.id.tvGoCollect).equals("已收藏"));
        // The second screen's collect finds the goods already collected, so it shows 已收藏 but keeps
        // its count at 12.
        assertEquals("12", label(again, R.id.tvCollect));

        tap(details, R.id.rlCollect);
        waitFor(() -> label(details, R.id.tvGoCollect).equals("收藏"));
        assertEquals("已取消收藏", toast());
        assertEquals("12", label(details, R.id.tvCollect));
        assertEquals(R.mipmap.ico_collect_small, icon(details));

        tap(again, R.id.rlCollect);
        waitFor(() -> label(again, R.id.tvGoCollect).equals("收藏"));
        // Removing what is already removed yields 未收藏 and leaves the count unchanged.
        assertEquals("未收藏", toast());
        assertEquals("12", label(again, R.id.tvCollect));

        // a saved user whose session the server no longer knows: 10008 sends to login
        UserContants.userBean = new Gson().fromJson("{\"token\":\"expired\"}", UserBean.class);
        tap(details, R.id.rlCollect);
        assertEquals(LoginActivity.class.getName(), started(details).getComponent().getClassName());
        assertEquals("请先登录", toast());
        // The unknown session also clears the stored user.
        assertNull(UserContants.userBean);
    }

    /** A failed details answer: collect and share do nothing, and the screen stays. */
    @Test
    public void failedDetailsLeaveCollectAndShareInert() {
        loginDemo();
        server.failNext("goods/details");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goodsId", 2);
        GoodsDetailsActivity details = open(GoodsDetailsActivity.class, intent);
        waitFor(() -> details.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        tap(details, R.id.rlCollect);
        // Share is tapped too, to check that it does nothing without loaded details.
        tap(details, R.id.ivShare);
        settle(300);
        assertEquals("收藏", label(details, R.id.tvGoCollect));
        assertFalse(details.isFinishing());
    }

    private static int icon(Activity activity) {
        // Index 0 of the compound drawables is the left one; the shadow reports which resource it
        // was made from.
        return shadowOf(((TextView) activity.findViewById(R.id.tvGoCollect)).getCompoundDrawables()[0]).getCreatedFromResId();
    }

    @Test
    public void customerServiceOpensQqChatOrSaysQqIsMissing() {
        GoodsDetailsActivity details = openGoods("季度述职报告");
        tap(details, R.id.rlCustom);
        // The chat app is not installed yet, so only a toast appears.
        assertEquals("未安装QQ", toast());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package makes the installed check pass, so the tap now starts the chat
        // intent.
        shadowOf(details.getPackageManager()).installPackage(qq);
        tap(details, R.id.rlCustom);
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10003", started(details).getDataString());
    }

    @Test
    public void shareReachesWeChatAndQq() {
        GoodsDetailsActivity details = openGoods("季度述职报告");
        tap(details, R.id.ivShare);
        waitFor(() -> text(details).contains("分享到"));
        click(details, "微信");
        assertEquals("未安装微信", toast());
        // The share panel closes after a choice even when the chosen app is missing.
        assertFalse(text(details).contains("分享到"));

        tap(details, R.id.ivShare);
        click(details, "QQ");
        assertEquals("未安装QQ", toast());

        // with WeChat present, the thumbnail is fetched and the request reaches the WeChat SDK,
        // which refuses this stand-in WeChat's signature
        PackageInfo wx = new PackageInfo();
        wx.packageName = "com.tencent.mm";
        wx.signatures = new Signature[]{new Signature("00")};
        shadowOf(details.getPackageManager()).installPackage(wx);
        tap(details, R.id.ivShare);
        click(details, "微信");
        // A sendReq log line from the SDK shows the request got as far as the SDK.
        waitFor(() -> ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq")));
    }
}
