/*
 * Drives the review-mode screens end to end under Robolectric against the backend server. Each
 * test reaches TestMainActivity through review(), then taps views, runs the main looper and waits
 * on screen text, toasts and started activities. The private helpers build on one another: press
 * clicks and idles the looper, and submitLogin types both login fields and presses the button.
 * reviewLogin reaches the login screen through the My tab. rows, tile, banner and details wait for
 * lists, feed rows, pager pages and filled-in goods details before a test reads them. Login state
 * lives in the static UserContacts fields. Any change a test makes to the shared server is undone
 * in a finally block.
 */
package cn.cytara;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.util.Map;

import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.activity.TestGoodsDetailsActivity;
import cn.cytara.ei.ppt.activity.TestGoodsListActivity;
import cn.cytara.ei.ppt.activity.TestMainActivity;
import cn.cytara.ei.ppt.activity.TestUserLoginActivity;
import cn.cytara.ei.ppt.utils.UserContacts;
import cn.cytara.sousuilib.dialog.DownProgressDialog;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.jzvd.Jzvd;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** R01-R10: review mode, reached from the start when the server's ei_ppt is below the installed versionCode. */
public class ReviewJobTest extends AppTest {

    /**
     * Runs before each test. Clearing the static token and user bean makes the My tab and the
     * collect button see a logged-out user, so a login made by an earlier test cannot carry over.
     */
    @Before
    public void reviewLoggedOut() {
        UserContacts.token = null;
        UserContacts.userBean = null;
    }

    private static TestMainActivity review() {
        // The lowered value only has to hold while launch() runs the start route. The finally
        // block puts 100 back even if launch or the cast throws, so later launches take the normal
        // route.
        server.setEiPpt(0);
        try {
            return (TestMainActivity) launch();
        } finally {
            server.setEiPpt(100);
        }
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void press(Activity a, int id) {
        // Idling the main looper after the click runs whatever the click posted, so toast and
        // activity assertions made right after a press see its effects.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Through "我的" while logged out to the login screen, and logs in there. */
    private static void reviewLogin(TestMainActivity main, String mobile) {
        press(main, R.id.btnMy);
        // Waiting for the login screen to finish means the login answer has been handled before
        // the caller goes on.
        Activity login = next(main);
        submitLogin(login, mobile, "123456");
        waitFor(login::isFinishing);
    }

    private static void submitLogin(Activity login, String mobile, String pwd) {
        type(login, R.id.etMobileEmail, mobile);
        type(login, R.id.etPwd, pwd);
        press(login, R.id.btnLogin);
    }

    private static RecyclerView rows(Activity a, int id, int count) {
        RecyclerView rv = (RecyclerView) a.findViewById(id);
        // Callers pass the expected goods count plus one, such as 5 + 1. The wait needs both that
        // exact adapter count and at least one laid-out child, and the 200 ms settle lets the row
        // views bind before callers use getChildAt.
        waitFor(() -> rv.getAdapter().getItemCount() == count && rv.getChildCount() > 0);
        settle(200);
        return rv;
    }

    /** Taps the left or right goods of the home feed's first row. */
    private static void tile(Activity main, int side) {
        ListView feed = (ListView) main.findViewById(R.id.lvHome);
        // The feed needs more than one child so that getChildAt(1) below is not null; side is the
        // view id of the left or right goods block inside that row.
        waitFor(() -> feed.getChildCount() > 1);
        feed.getChildAt(1).findViewById(side).performClick();
    }

    private static View banner(Activity main, int position) {
        // The banner's first child is taken as the pager. Waiting until it has more than position
        // children keeps getChildAt(position) from returning null.
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.banner)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > position);
        return pager.getChildAt(position);
    }

    private static TestGoodsDetailsActivity details(Activity from) {
        TestGoodsDetailsActivity d = (TestGoodsDetailsActivity) next(from);
        // '#' only shows once the details answer has filled the screen, as in "#PPTX  #5.8M", so
        // callers can read the details straight away.
        waitFor(() -> text(d).contains("#"));
        return d;
    }

    /** The stand-in's goods entry, to shape an answer that the seed has no example of. */
    @SuppressWarnings("unchecked")
    private static JsonObject standInGoods(int id) throws Exception {
        // Reflection reaches the private goods map, and the entry comes back as the map's own
        // object. Edits to it change what the map holds until they are undone.
        Field goods = BackendServer.class.getDeclaredField("goods");
        goods.setAccessible(true);
        return ((Map<Integer, JsonObject>) goods.get(server)).get(id);
    }

    @Test
    public void shellSwitchesTabsAndSendsLoggedOutMyToLogin() {
        TestMainActivity main = review();
        assertTrue(text(main).startsWith("首页"));
        press(main, R.id.btnBook);
        assertFalse(main.findViewById(R.id.btnHome).isSelected());
        assertTrue(text(main).startsWith("资源"));
        press(main, R.id.btnMy);
        assertEquals("请先登录", toast());
        assertEquals(TestUserLoginActivity.class, next(main).getClass());
        // The first back press only shows the prompt, and the activity must still be running
        // afterwards.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void homeFeedBannerOpensGoodsListAndTileOpensDetails() {
        TestMainActivity main = review();
        tile(main, R.id.llRightGoods);
        assertTrue(text(main).contains("年终工作总结汇报 | 季度述职报告"));
        // With the server's data, the right tile of the first feed row is goods 2, and banner page
        // 1 opens the goods list for category 103.
        assertEquals(2, next(main).getIntent().getIntExtra("goodsId", 0));
        banner(main, 1).performClick();
        assertEquals("103", next(main).getIntent().getStringExtra("categoryId"));
    }

    @Test
    public void goodsListRefreshesOnPullDown() {
        TestMainActivity main = review();
        banner(main, 0).performClick();
        Activity list = next(main);
        RecyclerView rv = rows(list, R.id.rvGoods, 5 + 1);
        ViewGroup xr = (ViewGroup) list.findViewById(R.id.xrGoods);
        View header = xr.getChildAt(0);
        // The down, move and up events at x 50 drag from y 20 through 300 to 600, all with the
        // same time, which pulls the list down into a refresh.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 20}, {MotionEvent.ACTION_MOVE, 300}, {MotionEvent.ACTION_UP, 600}}) {
            xr.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
        }
        // While the refresh runs, the header is WRAP_CONTENT high. It drops to 0 once the refresh
        // ends.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, header.getLayoutParams().height);
        waitFor(() -> header.getLayoutParams().height == 0);
        // The count is 6 both before and after, so the refresh replaced the first page rather than
        // appending another one.
        assertEquals(5 + 1, rv.getAdapter().getItemCount());
        rv.getChildAt(0).findViewById(R.id.llLeftGoods).performClick();
        assertEquals(27, next(list).getIntent().getIntExtra("goodsId", 0));
    }

    @Test
    public void resourcesLoadMoreAndFilterByCategory() {
        TestMainActivity main = review();
        press(main, R.id.btnBook);
        RecyclerView rv = rows(main, R.id.rvBooks, 20 + 1);
        ListView categories = (ListView) main.findViewById(R.id.lvCategorys);
        assertTrue(text(categories).startsWith("全部 | 工作总结 | 商业计划 | 教育培训"));
        // Scrolling far past the end starts a load more, and the list grows from 20 to 28 goods.
        rv.scrollBy(0, 100000);
        rows(main, R.id.rvBooks, 28 + 1);
        // Position 1 is the second category after the entry for all goods; choosing it replaces
        // the list with that category's 9 goods.
        categories.performItemClick(categories.getChildAt(1), 1, 1);
        rows(main, R.id.rvBooks, 9 + 1);
        rv.getChildAt(0).performClick();
        assertEquals(27, next(main).getIntent().getIntExtra("goodsId", 0));
    }

    @Test
    public void detailsShowVideoAndTextAndCollectOnlyWhenLoggedIn() {
        TestMainActivity main = review();
        tile(main, R.id.llLeftGoods);
        TestGoodsDetailsActivity d = details(main);
        assertTrue(text(d).contains("年终工作总结汇报 | #PPTX  #5.8M  #24页  #16:9 | "));
        // Goods 1's video source is the URL ending in goods-1.mp4, set by the details answer.
        assertTrue(((Jzvd) d.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl().toString().endsWith("goods-1.mp4"));
        press(d, R.id.rlCollect);
        assertEquals("请先登录", toast());
        Activity login = next(d);
        submitLogin(login, "13800000000", "123456");
        waitFor(login::isFinishing);
        // The same details screen, now logged in, collects on the second press. The button then
        // shows the collected text and is disabled.
        press(d, R.id.rlCollect);
        waitFor(() -> "收藏成功".equals(toast()));
        assertEquals("已收藏", ((TextView) d.findViewById(R.id.tvCollect)).getText().toString());
        assertFalse(d.findViewById(R.id.rlCollect).isEnabled());
    }

    @Test
    public void goodsListLoadsAFailedPageAgainOnTheNextLoadMore() {
        // Opened directly with category "0", without going through review mode.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestGoodsListActivity.class).putExtra("categoryId", "0");
        TestGoodsListActivity list = open(TestGoodsListActivity.class, intent);
        RecyclerView rv = rows(list, R.id.rvGoods, 10 + 1);
        // The port is kept so the server can be started again on the address the app already
        // calls.
        int port = URI.create(server.url()).getPort();
        server.stop();
        // With the server stopped, this load more fails, and the settle gives the failure time to
        // be handled.
        rv.scrollBy(0, 100000);
        settle(1500);
        // This assignment replaces the shared server, and later code in the run uses the new
        // instance.
        server = BackendServer.start(port);
        // Moving up a little and back to the end starts another load more. The list must then
        // reach 14 goods, so the failed page is requested again.
        rv.scrollBy(0, -50);
        rv.scrollBy(0, 100000);
        rows(list, R.id.rvGoods, 14 + 1);
    }

    @Test
    public void detailsSurviveAVideoWithoutCoverAndADownloadAfterFailedDetails() throws Exception {
        JsonObject goods = standInGoods(1);
        // Goods 1 now has no cover while its details are shown. The finally block puts the cover
        // back even if that part fails.
        JsonElement cover = goods.remove("cover");
        TestMainActivity main;
        try {
            main = review();
            tile(main, R.id.llLeftGoods);
            assertTrue(text(details(main)).contains("年终工作总结汇报"));
        } finally {
            goods.add("cover", cover);
        }
        // Makes the next details request fail, so goods 2's screen never fills in.
        server.failNext("details");
        tile(main, R.id.llRightGoods);
        Activity d = next(main);
        // Waits for the latest dialog to close, both after the failed details load and after the
        // download press, before the screen is checked.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        press(d, R.id.tvDown);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        settle(200);
        // No '#' on the screen shows that the details were never filled in after the failure, even
        // after the download press.
        assertFalse(text(d).contains("#"));
    }

    @Test
    public void downloadSavesDocumentWithProgressDialog() throws Exception {
        // The system's part: it creates FileDownloader's service and hands its binder to bindService.
        Application app = RuntimeEnvironment.getApplication();
        FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), service.onBind(new Intent()));
        TestMainActivity main = review();
        tile(main, R.id.llLeftGoods);
        TestGoodsDetailsActivity d = details(main);
        press(d, R.id.tvDown);
        // Completion is seen through the finish toast. The progress dialog must be a
        // DownProgressDialog and already closed by then.
        waitFor(() -> "下载完毕，请到手机根目录PPT文件下载查看".equals(toast()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof DownProgressDialog);
        assertFalse(dialog.isShowing());
        // The file is saved in the ppt folder of external storage, named after the goods title,
        // with the .pptx extension.
        File file = new File(Environment.getExternalStorageDirectory(), "ppt/年终工作总结汇报(www.example).pptx");
        // The bytes must match the server's goods-1.pptx content exactly.
        assertEquals("backend stand-in file goods-1.pptx\n", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
    }

    @Test
    public void loginRefusesBadInputAndStoresToken() {
        TestMainActivity main = review();
        press(main, R.id.btnMy);
        Activity login = next(main);
        // Each row holds the mobile or email, the password and the expected toast: first empty
        // input, then a bad format, then a missing password.
        String[][] refused = {{"", "", "请输入手机号或邮箱"}, {"a@b", "1", "手机号或邮箱格式不正确"}, {"13800000000", "", "请输入密码"}};
        for (String[] c : refused) {
            submitLogin(login, c[0], c[1]);
            // The toast is read without waiting, so these refusals must be shown during the press
            // itself, before any network answer could arrive.
            assertEquals(c[2], toast());
        }
        submitLogin(login, "13800000000", "bad");
        waitFor(() -> "手机号或密码错误".equals(toast()));
        submitLogin(login, "13800000000", "123456");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        // The token saved in shared preferences must equal the static token set by the login.
        assertEquals(UserContacts.token, SharedUtils.getTestToken(login));
        press(main, R.id.btnMy);
        // Once logged in, the My tab becomes selected instead of opening the login screen.
        assertTrue(main.findViewById(R.id.btnMy).isSelected());
    }

    @Test
    public void registerChecksFieldsThenNewAccountLogsIn() {
        TestMainActivity main = review();
        press(main, R.id.btnMy);
        Activity login = next(main);
        press(login, R.id.tvRegister);
        Activity reg = next(login);
        type(reg, R.id.etNickName, "新用户");
        type(reg, R.id.etPwd, "654321");
        // Nickname and password stay fixed while mobile and email change. The cases run in order:
        // a short mobile, a bad email, an already registered mobile, then a new account that
        // registers.
        String[][] cases = {{"137", "a@b.com", "手机格式错误"}, {"13700000000", "a@b", "邮箱格式错误"},
                {"13800000000", "a@b.com", "该手机号已注册"}, {"13700000000", "a@b.com", "注册成功"}};
        for (String[] c : cases) {
            type(reg, R.id.etMobile, c[0]);
            type(reg, R.id.etEmail, c[1]);
            press(reg, R.id.btnRegister);
            waitFor(() -> c[2].equals(toast()));
        }
        // A successful registration closes the register screen, and the new account can then log
        // in by email with its password.
        assertTrue(reg.isFinishing());
        submitLogin(login, "a@b.com", "654321");
        waitFor(login::isFinishing);
    }

    @Test
    public void myShowsProfileOpensCustomerAndFeedbackAndSignsOut() {
        TestMainActivity main = review();
        reviewLogin(main, "13800000000");
        press(main, R.id.btnMy);
        waitFor(() -> text(main).contains("演示用户 | 13800000000"));
        press(main, R.id.tvCustomer);
        // The customer service entry starts a page with its address in the url extra.
        assertEquals("http://www.app-site.example/customer.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
        press(main, R.id.tvFeedback);
        Activity feedback = next(main);
        // An empty feedback is refused with a toast, and the screen stays open.
        press(feedback, R.id.btnSubmit);
        assertEquals("请输入反馈内容", toast());
        type(feedback, R.id.etContent, "希望多些教育模板");
        type(feedback, R.id.etContact, "QQ 10001");
        press(feedback, R.id.btnSubmit);
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        // Quitting first asks for confirmation, and the next line presses the dialog's positive
        // button.
        press(main, R.id.tvQuit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "已退出登录".equals(toast()));
        assertNull(UserContacts.token);
        // After signing out, the token is gone and the home tab is selected again.
        assertTrue(main.findViewById(R.id.btnHome).isSelected());
    }

    @Test
    public void collectionsListCollectedGoods() {
        TestMainActivity main = review();
        reviewLogin(main, "13900000000");
        banner(main, 1).performClick();
        Activity list = next(main);
        // Banner page 1 lists 4 goods for this account, and the right goods of the first row is
        // opened.
        rows(list, R.id.rvGoods, 4 + 1).getChildAt(0).findViewById(R.id.llRightGoods).performClick();
        TestGoodsDetailsActivity d = details(list);
        press(d, R.id.rlCollect);
        waitFor(() -> "收藏成功".equals(toast()));
        press(main, R.id.btnMy);
        press(main, R.id.tvCollect);
        Activity collects = next(main);
        // The collections list then holds exactly that 1 goods, and its left tile opens the same
        // goods id.
        rows(collects, R.id.rvGoods, 1 + 1).getChildAt(0).findViewById(R.id.llLeftGoods).performClick();
        assertEquals(d.getIntent().getIntExtra("goodsId", 0), next(collects).getIntent().getIntExtra("goodsId", 0));
    }
}
