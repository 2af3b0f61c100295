/*
 * Robolectric tests cover the "my" tab and the screens it opens: history, collections, local
 * documents, the VIP profile and an old session's refresh, the follow dialog, web pages, sign-out,
 * mobile binding and feedback. openMy logs in and waits until the tab shows the user. post() calls
 * the backend directly with the user's token to create history or favourite records, or to probe
 * server state, and the screens are then checked for them. List fragments are driven through
 * onRefresh, Refresh and onLoadMore to show that a page holds 20 rows and that a refresh replaces
 * rows instead of appending them. State is shared through the static UserContants.userBean and the
 * backend.
 */
package cn.cytara;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import cn.cytara.activity.AlbumListsActivity;
import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.GoodsDetailsActivity;
import cn.cytara.activity.MyBrowseActivity;
import cn.cytara.activity.MyCollectActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.fragment.BrowseBannerListsFragment;
import cn.cytara.fragment.BrowseCourseListsFragment;
import cn.cytara.fragment.BrowseGoodsListsFragment;
import cn.cytara.fragment.CollectBannerListsFragment;
import cn.cytara.fragment.CollectCourseListsFragment;
import cn.cytara.fragment.CollectGoodsListsFragment;
import cn.cytara.sousuilib.bean.UserBean;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static cn.cytara.CatalogueJobTest.count;
import static cn.cytara.CatalogueJobTest.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M38-M46: the "my" tab and the screens it opens. */
public class MyJobTest extends AppTest {

    /** Logs in, starts the app and opens the "my" tab once it shows the user. */
    private static Activity openMy(String mobile) {
        // Every account used here logs in with the password "123456".
        login(mobile, "123456");
        Activity home = launch();
        home.findViewById(R.id.btnMy).performClick();
        // The tab fills asynchronously, and the nickname appearing shows that the profile has
        // loaded.
        waitFor(() -> text(home).contains(UserContants.userBean.getNickname()));
        return home;
    }

    /** A request to the stand-in with this token: what the user did on other screens (views, favourites), or a probe. */
    private static String post(String token, String path, String form) throws IOException {
        // The request is a form-encoded POST under server.url() + "service/", with the token in a
        // "token" header.
        Request request = new Request.Builder().url(server.url() + "service/" + path).header("token", token)
                .post(RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), form)).build();
        // The response is closed by try-with-resources. The body is returned whatever the status,
        // so callers can search it for result codes or messages.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }

    private static Activity tap(Activity from, int id) {
        from.findViewById(id).performClick();
        return waitNext(from);
    }

    /** Selects each tab (goods, albums, courses) in turn and waits until its list shows the name. */
    private static void showsTabs(Activity screen, String... names) {
        // The list ids follow tab order: 0 goods, 1 albums, 2 courses. names[n] is matched against
        // tab n.
        int[] lists = {R.id.lvGoods, R.id.lvThemes, R.id.lvCourses};
        for (int i = 0; i < 3; i++) {
            screen.<TabLayout>findViewById(R.id.indicator).getTabAt(i).select();
            // The lambda needs an effectively final copy of i. An empty name only waits for the
            // list view to exist, since any text contains "".
            int n = i;
            waitFor(() -> screen.findViewById(lists[n]) != null && text(screen.findViewById(lists[n])).contains(names[n]));
        }
    }

    /** The address the screen's web view (AgentWeb's, in layout_web) was asked to load. */
    private static String loadedUrl(Activity web) {
        // The first child of layout_web is the WebView, and its shadow records the last URL passed
        // to loadUrl.
        return shadowOf((WebView) web.<ViewGroup>findViewById(R.id.layout_web).getChildAt(0)).getLastLoadedUrl();
    }

    /** The screen comes back to the front, as after the one above it closes. */
    private static void resume(Activity activity) {
        // Pausing and then resuming through instrumentation runs the screen's resume logic. settle
        // lets the work it posts finish.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle(200);
    }

    @Test
    public void historyShowsWhatTheUserViewedInThreeTabs() throws IOException {
        Activity home = openMy("13800000000");
        String token = UserContants.userBean.getToken();
        // Opening these details through the API records a view for this token: goods 3, album item
        // 12 and course 2, which the three tabs should then list.
        post(token, "v1/goods/details", "id=3");
        post(token, "v1/banner/goods/lists", "bannerItemId=12");
        post(token, "v1/course/details", "id=2");
        Activity browse = tap(home, R.id.tvHistorys);
        assertEquals(MyBrowseActivity.class, browse.getClass());
        showsTabs(browse, "创业融资商业计划书", "商务路演专辑", "商务PPT实战");

        ListView courses = browse.findViewById(R.id.lvCourses), albums = browse.findViewById(R.id.lvThemes);
        // A course opens from the rlCorse view inside its row, while albums and goods open through
        // item clicks at position 1. Each click is checked by the next intent's id extra.
        courses.getChildAt(0).findViewById(R.id.rlCorse).performClick();
        opened(browse, CoursePlayActivity.class, "courseId", 2);
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        opened(browse, AlbumListsActivity.class, "bannerItemId", 12);
        browse.<TabLayout>findViewById(R.id.indicator).getTabAt(0).select();
        // The goods tab is selected again and its list awaited until it has more than one child,
        // so position 1 exists.
        waitFor(() -> browse.findViewById(R.id.lvGoods) != null && browse.<ListView>findViewById(R.id.lvGoods).getChildCount() > 1);
        ListView goods = browse.findViewById(R.id.lvGoods);
        goods.performItemClick(goods.getChildAt(1), 1, 1);
        opened(browse, GoodsDetailsActivity.class, "goodsId", 3);
    }

    private static void opened(Activity from, Class<?> screen, String extra, int value) {
        // The next intent is read without building the screen. The extra defaults to 0, so a
        // missing extra fails unless 0 is expected.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        assertEquals(value, intent.getIntExtra(extra, 0));
    }

    @Test
    public void collectionsShowWhatTheUserCollectedAndAnEmptyTab() throws IOException {
        Activity home = openMy("13800000000");
        String token = UserContants.userBean.getToken();
        // Collect type 1 adds goods and type 2 adds a course, so the albums tab stays empty and
        // must show its empty view.
        post(token, "v1/user/collect", "type=1&keyId=5");
        post(token, "v1/user/collect", "type=2&keyId=1");
        Activity collect = tap(home, R.id.tvCollects);
        assertEquals(MyCollectActivity.class, collect.getClass());
        showsTabs(collect, "项目进度汇报", "", "PPT排版基础");
        // rlEmpty is looked up from the list's parent, because the empty view sits beside the list
        // in the tab page.
        View albums = (View) collect.findViewById(R.id.lvThemes).getParent();
        waitFor(() -> albums.findViewById(R.id.rlEmpty).isShown());
    }

    /** A new user with nothing viewed or collected, on the "my" tab. */
    private static Activity openNewUser(String mobile) throws IOException {
        // Registering with an empty token and password "123456" creates a user with no history,
        // which openMy can then log in.
        post("", "v1/user/resiger", "mobile=" + mobile + "&pwd=123456");
        return openMy(mobile);
    }

    private static boolean empty(android.support.v4.app.Fragment list) {
        // rlEmpty being visible means the fragment shows its empty state.
        return list.getView().findViewById(R.id.rlEmpty).getVisibility() == View.VISIBLE;
    }

    private static int rows(android.support.v4.app.Fragment list, int id) {
        return count(list.getView().findViewById(id));
    }

    /** Empty history tabs fill on a refresh and drop the empty view; a refresh, also after paging, replaces the rows. */
    @Test
    public void historyRefreshReplacesTheRowsAndHidesTheEmptyView() throws IOException {
        // Each of these tests registers its own number, so every tab starts empty.
        Activity home = openNewUser("13700000027");
        String token = UserContants.userBean.getToken();
        Activity browse = tap(home, R.id.tvHistorys);
        showsTabs(browse, "", "", "");
        BrowseGoodsListsFragment goods = fragment(browse, BrowseGoodsListsFragment.class);
        BrowseBannerListsFragment albums = fragment(browse, BrowseBannerListsFragment.class);
        BrowseCourseListsFragment courses = fragment(browse, BrowseCourseListsFragment.class);
        waitFor(() -> empty(goods) && empty(albums) && empty(courses));

        post(token, "v1/goods/details", "id=3");
        post(token, "v1/course/details", "id=2");
        // 18 more albums are added, and each album from bannerId 2 is then viewed. The history
        // then holds enough album rows for two pages: 20 after a refresh and 21 after load more.
        server.addAlbums(18);
        for (JsonElement album : new Gson().fromJson(post(token, "v1/banner/lists", "bannerId=2"), JsonObject.class).getAsJsonArray("data")) {
            post(token, "v1/banner/goods/lists", "bannerItemId=" + album.getAsJsonObject().get("id"));
        }
        // Goods refresh through onRefresh and courses through Refresh. Each shows one row and
        // hides the empty view.
        goods.onRefresh();
        waitFor(() -> rows(goods, R.id.lvGoods) == 1 && !empty(goods));
        courses.Refresh();
        waitFor(() -> rows(courses, R.id.lvCourses) == 1 && !empty(courses));
        // A second Refresh still shows 1 row after settling, so a refresh replaces the rows
        // instead of appending them.
        courses.Refresh();
        settle(500);
        assertEquals(1, rows(courses, R.id.lvCourses));

        albums.onRefresh();
        waitFor(() -> rows(albums, R.id.lvThemes) == 20 && !empty(albums));
        albums.onLoadMore();
        waitFor(() -> rows(albums, R.id.lvThemes) == 21);
        // A Refresh after paging goes back to the first page: 20 rows, not 21.
        albums.Refresh();
        settle(500);
        assertEquals(20, rows(albums, R.id.lvThemes));
    }

    /** Empty collection tabs fill on a refresh and drop the empty view; a refresh, also after paging, replaces the rows. */
    @Test
    public void collectionsRefreshReplacesTheRowsAndHidesTheEmptyView() throws IOException {
        Activity home = openNewUser("13700000028");
        String token = UserContants.userBean.getToken();
        Activity collect = tap(home, R.id.tvCollects);
        showsTabs(collect, "", "", "");
        CollectGoodsListsFragment goods = fragment(collect, CollectGoodsListsFragment.class);
        CollectBannerListsFragment albums = fragment(collect, CollectBannerListsFragment.class);
        CollectCourseListsFragment courses = fragment(collect, CollectCourseListsFragment.class);
        waitFor(() -> empty(goods) && empty(albums) && empty(courses));

        // 23 collected goods span two pages: 20 after a refresh, 23 after load more, and 20 again
        // after a Refresh.
        for (int id = 1; id <= 23; id++) {
            post(token, "v1/user/collect", "type=1&keyId=" + id);
        }
        post(token, "v1/user/collect", "type=2&keyId=1");
        // Type 3 collects an album, which the albums tab then shows as its single row.
        post(token, "v1/user/collect", "type=3&keyId=12");
        goods.onRefresh();
        waitFor(() -> rows(goods, R.id.lvGoods) == 20 && !empty(goods));
        goods.onLoadMore();
        waitFor(() -> rows(goods, R.id.lvGoods) == 23);
        goods.Refresh();
        settle(500);
        assertEquals(20, rows(goods, R.id.lvGoods));

        courses.Refresh();
        waitFor(() -> rows(courses, R.id.lvCourses) == 1 && !empty(courses));
        courses.Refresh();
        settle(500);
        assertEquals(1, rows(courses, R.id.lvCourses));

        albums.onRefresh();
        waitFor(() -> rows(albums, R.id.lvThemes) == 1 && !empty(albums));
    }

    @Test
    public void docsListTheFolderWithIconsAndSizesAndDeleteAndSend() throws IOException {
        // The docs screen lists this folder on external storage. Files of 2048 and 512 bytes show
        // as "2.000KB" and ".500KB": 2048/1024 = 2 and 512/1024 = 0.5, with three decimals and no
        // leading zero.
        File dir = new File(Environment.getExternalStorageDirectory(), "搜穗");
        dir.mkdirs();
        Files.write(new File(dir, "年终总结.pptx").toPath(), new byte[2048]);
        Files.write(new File(dir, "报表.xlsx").toPath(), new byte[512]);
        // The storage permissions are granted before the screen opens, so it can read the folder.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity home = openMy("13800000000");
        Activity docs = tap(home, R.id.tvMyDocs);
        ListView list = docs.findViewById(R.id.lvDocs);
        waitFor(() -> list.getChildCount() == 2);
        // The file listing fixes no row order, so the ppt row's index is found by its text.
        int ppt = text(list.getChildAt(0)).contains("年终总结.pptx") ? 0 : 1;
        View pptRow = list.getChildAt(ppt), xlsRow = list.getChildAt(1 - ppt);
        assertEquals(R.mipmap.icon_ppt, image(pptRow, R.id.ivIco));
        assertEquals(R.mipmap.icon_xls, image(xlsRow, R.id.ivIco));
        assertTrue(text(pptRow).endsWith("  2.000KB | ") && text(xlsRow).endsWith("  .500KB | "));

        // With nothing selected, both delete and send refuse with a toast.
        click(docs, "删除");
        assertEquals("请选择删除的文件", toast());
        click(docs, "发送");
        assertEquals("请选择文件", toast());
        list.performItemClick(pptRow, ppt, ppt);
        settle(100);
        // An item click marks the row's ivCheck with ico_selected, and send and delete then act on
        // that file.
        assertEquals(R.mipmap.ico_selected, image(list.getChildAt(ppt), R.id.ivCheck));
        click(docs, "发送");
        click(docs, "其他应用");
        // Sending through "其他应用" starts a chooser. The share intent inside it carries the selected
        // file's Uri in EXTRA_STREAM.
        Intent inner = shadowOf(docs).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(new File(dir, "年终总结.pptx").getPath(), ((Uri) inner.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        click(docs, "删除");
        // Confirming the delete removes the file from disk and its row from the list.
        click(docs, "确定");
        settle(200);
        assertFalse(new File(dir, "年终总结.pptx").exists());
        assertEquals(1, list.getChildCount());
    }

    private static int image(View row, int id) {
        // getCreatedFromResId tells which mipmap the row's drawable was made from.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void myTabShowsVipProfileAndRefreshesAnOldSession() {
        // 13900000000 is the member account, so the tab shows the member texts.
        Activity home = openMy("13900000000");
        String shown = text(home);
        assertTrue(shown, shown.contains("会员用户") && shown.contains("无限下载") && shown.contains("我的会员"));

        // The user goes through a Gson JsonObject so that only the timestamp changes, set 11 ×
        // 3600 = 39600 seconds earlier. Timestamps are in seconds, as the later comparison with
        // currentTimeMillis / 1000 shows.
        JsonObject old = new Gson().toJsonTree(UserContants.userBean).getAsJsonObject();
        old.addProperty("timestamp", UserContants.userBean.getTimestamp() - 11 * 3600);
        UserContants.userBean = new Gson().fromJson(old, UserBean.class);
        home.findViewById(R.id.tvHistorys).performClick();
        // With an old session, the tap starts nothing at once. The session is refreshed first and
        // history opens afterwards, with a timestamp less than 60 seconds old.
        assertNull(next(home));
        Activity browse = waitNext(home);
        assertEquals(MyBrowseActivity.class, browse.getClass());
        assertTrue(System.currentTimeMillis() / 1000 - UserContants.userBean.getTimestamp() < 60);
    }

    @Test
    public void followShowsTheDialogThatOpensTheStepsPage() {
        Activity home = openMy("13800000000");
        home.findViewById(R.id.tvFollow).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // tvSee opens the steps page while the dialog stays showing. Only ivClose dismisses it.
        dialog.findViewById(R.id.tvSee).performClick();
        assertEquals("http://m.app.example/pages/mp/bindingstep", loadedUrl(waitNext(home)));
        dialog.findViewById(R.id.ivClose).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void webPagesLoadTheirUrls() {
        Activity home = openMy("13900000000");
        assertEquals("http://m.app.example/pages/help/help", loadedUrl(tap(home, R.id.tvHelp)));
        assertEquals("http://m.app.example/pages/customers/customers", loadedUrl(tap(home, R.id.tvCustomer)));
        assertEquals("http://m.app.example/pages/my/vip?id=2", loadedUrl(tap(home, R.id.rlVip)));
        Activity setting = tap(home, R.id.tvSetting);
        assertEquals("http://m.static.example/ppt/agreement", loadedUrl(tap(setting, R.id.tvAgreement)));
        home.findViewById(R.id.btnBbs).performClick();
        // The btnBbs tab lists three course rows, and rlAdd in the third row opens the lector
        // page.
        waitFor(() -> home.findViewById(R.id.lvCourses) != null && home.<ListView>findViewById(R.id.lvCourses).getChildCount() == 3);
        home.<ListView>findViewById(R.id.lvCourses).getChildAt(2).findViewById(R.id.rlAdd).performClick();
        assertEquals("http://m.app.example/pages/help/lector", loadedUrl(waitNext(home)));
    }

    @Test
    public void signOutClearsTheUserHereAndOnTheServer() throws IOException {
        Activity home = openMy("13800000000");
        String token = UserContants.userBean.getToken();
        Activity setting = tap(home, R.id.tvSetting);
        click(setting, "退出登录");
        // Cancelling the confirm keeps the user and the setting screen.
        click(setting, "取消");
        settle(300);
        assertTrue(UserContants.userBean != null && !setting.isFinishing());
        click(setting, "退出登录");
        click(setting, "确定");
        waitFor(() -> UserContants.userBean == null);
        assertNull(SharedUtils.getUserInfo(setting));
        assertTrue(setting.isFinishing());
        // After sign-out, the old token's request returns code 10008, so the session is ended on
        // the server too.
        assertTrue(post(token, "v1/user/feedback", "contactUs=1&description=x").contains("10008"));
        // Back at the front, home has its home tab selected.
        resume(home);
        assertTrue(home.findViewById(R.id.btnHome).isSelected());
    }

    @Test
    public void accountInfoBindsANewMobile() throws IOException {
        Activity home = openMy("13800000000");
        Activity info = tap(tap(home, R.id.tvSetting), R.id.tvPersonal);
        assertTrue(text(info).contains("13800000000"));
        Activity bind = tap(info, R.id.rlMobile);
        EditText phone = bind.findViewById(R.id.etPhone);
        // Binding checks for an empty phone, then its format, then the server: 13900000000 belongs
        // to another account, so the screen stays open.
        click(bind, "确认绑定");
        assertEquals("请输入手机号", toast());
        phone.setText("12345");
        click(bind, "确认绑定");
        assertEquals("手机号格式错误", toast());
        phone.setText("13900000000");
        click(bind, "确认绑定");
        waitFor(() -> "该手机号已被绑定".equals(toast()));
        assertFalse(bind.isFinishing());
        phone.setText("13700000000");
        click(bind, "确认绑定");
        waitFor(bind::isFinishing);
        assertEquals("13700000000", SharedUtils.getUserInfo(bind).getMobile());
        // The account can now log in with the new number.
        assertTrue(post("", "v1/user/mobile/login", "mobile=13700000000&pwd=123456").contains("登录成功"));
        resume(info);
        assertTrue(text(info).contains("13700000000"));
        // The account is put back on 13800000000, the number the other tests log in with.
        post(UserContants.userBean.getToken(), "v1/user/binding/mobile", "mobile=13800000000");
    }

    @Test
    public void feedbackRefusesEmptyFieldsAndReachesTheServer() {
        Activity home = openMy("13800000000");
        Activity feedback = tap(tap(home, R.id.tvSetting), R.id.tvFeedback);
        // Feedback requires the content first, then the WeChat/QQ contact. The thank-you toast
        // comes once the screen finishes.
        click(feedback, "提交");
        assertEquals("请输入反馈内容", toast());
        feedback.<EditText>findViewById(R.id.etContent).setText("希望增加更多简历模板");
        click(feedback, "提交");
        assertEquals("请输入微信/QQ", toast());
        feedback.<EditText>findViewById(R.id.etContact).setText("qq12345");
        click(feedback, "提交");
        waitFor(feedback::isFinishing);
        assertEquals("感谢您的反馈", toast());
        JsonObject received = server.feedbacks().get(0);
        // The backend keeps each submitted form, and its description and contactUs fields match
        // what was typed.
        assertEquals("希望增加更多简历模板|qq12345", received.get("description").getAsString() + "|" + received.get("contactUs").getAsString());
    }
}
