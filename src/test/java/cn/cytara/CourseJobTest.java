/*
 * Drives the course screens under Robolectric: each test starts from the home screen, or opens the
 * play screen directly, then waits for asynchronous content with waitFor, taps views and checks
 * text, toasts and the next started screen. openCourse and tapEntry are the shared path into a
 * course, and they run in that order, since tapEntry needs the play screen's pager already built.
 * Login state is the static UserContants.userBean, which tests clear and refill to switch between
 * no user, the demo account and a VIP account. A result from the review screen is passed back to
 * the play screen by hand with receiveResult.
 */
package cn.cytara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.cytara.activity.CourseCommentActivity;
import cn.cytara.activity.CoursePlayActivity;
import cn.cytara.activity.LoginActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.adapter.CourseCommentAdapter;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.CourseCommentBean;
import cn.cytara.fragment.CourseCommentFragment;
import cn.cytara.sousuilib.utils.UserContants;
import cn.jzvd.JzvdStd;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M24 the course list, M25 watching a course, M26 reading and M27 writing reviews. */
public class CourseJobTest extends AppTest {

    /** From the start: the 课程 tab, then the course in the given row, once its tabs are built. */
    private static Activity openCourse(int row) {
        Activity home = launch();
        home.findViewById(R.id.btnBbs).performClick();
        // The course list exists only after the tab's content is inflated, so the test waits for
        // the view before reading it.
        waitFor(() -> home.findViewById(R.id.lvCourses) != null);
        ListView courses = home.findViewById(R.id.lvCourses);
        // Waiting for more than row children makes getChildAt(row) a laid-out row; for row 2 at
        // least three rows must be visible.
        waitFor(() -> courses.getChildCount() > row);
        // Checks that the loaded list is on screen before tapping, so a failure points at loading
        // rather than at the tap.
        assertTrue(text(courses).contains("商务PPT实战 | ¥99.0"));
        // The tap goes to the rlCorse view inside the row, not to the row itself.
        courses.getChildAt(row).findViewById(R.id.rlCorse).performClick();
        Activity play = next(home);
        assertEquals(CoursePlayActivity.class, play.getClass());
        TabLayout tabs = play.findViewById(R.id.indicator);
        // Three tabs mean the course details have arrived, and callers read tab titles and the
        // pager right after this returns.
        waitFor(() -> tabs.getTabCount() == 3);
        return play;
    }

    /** Taps the given entry of the 目录 tab. */
    private static void tapEntry(Activity play, int entry) {
        ((ViewPager) play.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Setting the page to 1 brings up the contents list, which is then filled asynchronously,
        // hence the wait for more than entry children.
        ListView contents = play.findViewById(R.id.lvContents);
        waitFor(() -> contents.getChildCount() > entry);
        contents.getChildAt(entry).findViewById(R.id.llContents).performClick();
    }

    /**
     * Returns the URL last handed to the player, so it shows which video a tap or the opening
     * loaded.
     */
    private static String video(Activity play) {
        return ((JzvdStd) play.findViewById(R.id.jz_video)).jzDataSource.getCurrentUrl().toString();
    }

    /** M24, M25: a paid course's tabs, its free first video in the player, its paid chapter sold through the dialog; collect. */
    @Test
    public void paidCoursePlaysFreeVideoAndSellsPaidChapter() {
        loginDemo();
        Activity play = openCourse(1);
        TabLayout tabs = play.findViewById(R.id.indicator);
        // Joins the three tab titles with spaces so that one comparison checks their text and
        // their order.
        assertEquals("详情 目录 评价", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText() + " " + tabs.getTabAt(2).getText());
        // The first video is in the player as soon as the course opens, without any tap.
        assertTrue(video(play).endsWith("course-201.mp4"));
        assertTrue(text(play).contains("商务PPT实战 | ¥99.0 | 最近学习340人"));
        assertTrue(text(play).contains("陈老师 | 企业培训讲师"));

        // Entry 1 of this course is paid, so tapping it opens a purchase dialog instead of
        // playing.
        tapEntry(play, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.tvPay).performClick();
        Activity order = next(play);
        assertEquals(OrderActivity.class, order.getClass());
        // The order screen gets type 2 for a course, while the template purchase in GoodsJobTest
        // passes type 1.
        assertEquals(2, order.getIntent().getIntExtra("type", 0));
        waitFor(() -> text(order).contains("商务PPT实战"));

        // The play screen is still alive under the order screen, so its collect button can still
        // be tapped.
        play.findViewById(R.id.rlCollect).performClick();
        waitFor(() -> text(play).contains("已收藏"));
    }

    /** M25 rules: a locked entry of a VIP course asks to log in, then offers VIP (no price: 取消), then plays for a VIP. */
    @Test
    public void vipEntryAsksLoginThenVipAndPlaysForVip() {
        Activity play = openCourse(2);
        tapEntry(play, 1);
        // The toast is read right after the tap, so the login check runs synchronously, before any
        // request.
        assertEquals("请先登录", toast());
        // The login screen is started over the play screen, which stays, so the same screen is
        // reused after logging in.
        assertEquals(LoginActivity.class, next(play).getClass());

        // The demo account is not VIP, so the same tap now yields the VIP dialog instead of the
        // login prompt.
        loginDemo();
        tapEntry(play, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // With no price the dialog offers only 取消 and 充值会员; the " | " joins the texts of its views
        // in order.
        assertTrue(text(dialog.getWindow().getDecorView()).startsWith("会员提示 | 您非会员用户，此教程会员观看 | 取消 | 充值会员"));
        dialog.findViewById(R.id.tvVipRecharge).performClick();
        assertEquals(RechargeVipActivity.class, next(play).getClass());

        // The session is cleared before logging in again, so the next login starts from no user.
        UserContants.userBean = null;
        login("13900000000", "123456");
        tapEntry(play, 1);
        // For the VIP account the locked entry plays its own video rather than showing any dialog.
        assertTrue(video(play).endsWith("course-302.mp4"));
    }

    /** A failed details answer: collect does nothing, and a review written then comes back without a crash. */
    @Test
    public void failedDetailsLeaveCollectInertAndTakeAReview() {
        loginDemo();
        server.failNext("course/details");
        // Opens the play screen directly with a courseId extra, so the failing details request is
        // the first one this screen makes.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CoursePlayActivity.class).putExtra("courseId", 3);
        Activity play = open(CoursePlayActivity.class, intent);
        // The loading view going away means the failed answer has been handled.
        waitFor(() -> play.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        play.findViewById(R.id.rlCollect).performClick();
        // Gives any asynchronous collect call time to finish before checking that the label is
        // unchanged.
        settle(300);
        assertEquals("收藏", ((TextView) play.findViewById(R.id.tvCollect)).getText().toString());

        play.findViewById(R.id.tvComment).performClick();
        Activity write = next(play);
        ((EditText) write.findViewById(R.id.etContent)).setText("节奏不错");
        write.findViewById(R.id.btnSend).performClick();
        waitFor(write::isFinishing);
        // The test passes if the play screen survives handling the review result with no course
        // details loaded.
        shadowOf(play).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        assertFalse(play.isFinishing());
    }

    /** M26, M27: the reviews are listed; an empty review is refused, a rated one is listed first after. */
    @Test
    public void reviewIsRefusedEmptyThenWrittenAndListed() {
        loginDemo();
        Activity play = openCourse(1);
        ((ViewPager) play.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> play.findViewById(R.id.lvComments) != null);
        ListView comments = play.findViewById(R.id.lvComments);
        // Two reviews come from the server for this course.
        waitFor(() -> comments.getChildCount() == 2);
        assertTrue(text(comments).startsWith("小张 | （4星） | 2024-04-12 09:30:00 | 案例实用 | 阿杰"));

        play.findViewById(R.id.tvComment).performClick();
        Activity write = next(play);
        assertEquals(CourseCommentActivity.class, write.getClass());
        // Sending with empty content is refused with a toast and the screen stays open.
        write.findViewById(R.id.btnSend).performClick();
        assertEquals("请输入评价内容", toast());
        ((RatingBar) write.findViewById(R.id.rbAssess)).setRating(3);
        ((EditText) write.findViewById(R.id.etContent)).setText("配色讲得好");
        // Lets the rating and text listeners update the rating label and character counter.
        settle(100);
        assertTrue(text(write).contains("还好"));
        // The counter reads 5/150 because 配色讲得好 is five characters long.
        assertTrue(text(write).contains("5/150"));
        write.findViewById(R.id.btnSend).performClick();
        waitFor(write::isFinishing);
        assertEquals("评论成功", toast());
        shadowOf(play).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        settle(200);
        // After the result comes back, the new review is the first row, under the logged-in user's
        // nickname.
        assertTrue(text(comments.getChildAt(0)).startsWith("演示用户 | （3星）"));
        // The row ends with " | " because its last text view is empty for this review.
        assertTrue(text(comments.getChildAt(0)).endsWith("配色讲得好 | "));
    }

    /** M26: a review row reused for a review without an author shows no name from the review it showed before. */
    @Test
    public void reusedReviewRowShowsNoEarlierAuthor() {
        Activity play = openCourse(1);
        ((ViewPager) play.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> play.findViewById(R.id.lvComments) != null);
        ListView comments = play.findViewById(R.id.lvComments);
        // Builds an adapter straight from JSON; the second review has no user object.
        CourseCommentAdapter adapter = new CourseCommentAdapter(Arrays.asList(new Gson().fromJson("["
                + "{\"user\":{\"nickname\":\"小张\"},\"createTime\":\"2024-04-12 09:30:00\",\"content\":\"案例实用\",\"star\":4},"
                + "{\"createTime\":\"2024-04-13 10:00:00\",\"content\":\"讲得清楚\",\"star\":5}]", CourseCommentBean[].class)));
        // A null convertView makes the adapter inflate a fresh row.
        View row = adapter.getView(0, null, comments);
        assertTrue(text(row).startsWith("小张 | "));
        // Passing the first row back as convertView reuses it; the text starting at the star count
        // shows the name view is now empty.
        assertEquals("（5星） | 2024-04-13 10:00:00 | 讲得清楚 | ", text(adapter.getView(1, row, comments)));
    }

    /** A refresh of the reviews replaces them, so none is listed twice. */
    @Test
    public void reviewsRefreshWithoutDoubling() {
        loginDemo();
        Activity play = openCourse(1);
        ((ViewPager) play.findViewById(R.id.viewPager)).setCurrentItem(2);
        waitFor(() -> play.findViewById(R.id.lvComments) != null);
        ListView comments = play.findViewById(R.id.lvComments);
        // Waits until the first load has put both reviews into the adapter.
        waitFor(() -> comments.getAdapter().getCount() == 2);
        CatalogueJobTest.fragment(play, CourseCommentFragment.class).Refresh();
        settle(500);
        // Still two after the refresh, so the refresh replaces the list rather than appending to
        // it.
        assertEquals(2, comments.getAdapter().getCount());
    }
}
