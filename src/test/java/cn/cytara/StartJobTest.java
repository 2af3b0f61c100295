/*
 * Checks what the app's start path does: the splash routes to HomeActivity, or to TestMainActivity
 * when the server's ei_ppt is lowered. The home screen's own start work is also checked: a saved
 * key, cached categories and colours, a storage permission request, and the update and maintenance
 * dialogs. Server settings changed for a test are put back in finally blocks, so the other tests
 * see the usual answers.
 */
package cn.cytara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.cytara.activity.HomeActivity;
import cn.cytara.activity.LoginActivity;
import cn.cytara.activity.StartActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.activity.TestMainActivity;
import cn.cytara.fragment.DesignFragment;
import cn.cytara.sousuilib.bean.UserStartBean;
import cn.cytara.sousuilib.utils.SharedUtils;

import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M01-M06: the splash and its route, the home shell, and what the home screen does by itself at start. */
public class StartJobTest extends AppTest {

    @Test
    public void startOpensHomeWithSavedSettingsAndCachedCatalogue() {
        Activity home = launch();
        assertEquals(HomeActivity.class, home.getClass());
        // A non-empty key must already be saved by the time home opens.
        assertFalse(SharedUtils.getKey(home).isEmpty());
        // M06: categories and colours are fetched and cached for later screens.
        waitFor(() -> SharedUtils.getCategoryAll(home) != null && SharedUtils.getGoodsColors(home) != null);
        assertEquals("PPT|模板", SharedUtils.getCategoryAll(home).get(0).getName());
        assertFalse(SharedUtils.getGoodsColors(home).isEmpty());
        // M03: the storage permission is asked for.
        Intent ask = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Under Robolectric, the permission request shows up as a started activity with this
        // action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", ask.getAction());
    }

    /** A start answer with data but without its app section: the splash still goes home. */
    @Test
    public void startAnswerWithoutAppSectionStillGoesHome() {
        StartActivity start = open(StartActivity.class);
        // The answer is built with Gson and passed straight to onSuccess, skipping the network.
        // Its data object has no app section.
        start.onSuccess(Response.success(new Gson().fromJson("{\"stateCode\":0,\"data\":{}}", UserStartBean.class)), 0);
        assertEquals(HomeActivity.class, waitNext(start).getClass());
    }

    @Test
    public void serverVersionBelowInstalledOpensReviewMode() {
        // Same route as review(): ei_ppt at 0 only during the launch, with 100 put back in
        // finally.
        server.setEiPpt(0);
        try {
            assertTrue(launch() instanceof TestMainActivity);
        } finally {
            server.setEiPpt(100);
        }
    }

    @Test
    public void tabsSwitchMyAsksToLogInAndBackTwiceLeaves() {
        HomeActivity home = (HomeActivity) launch();
        home.findViewById(R.id.btnDesign).performClick();
        settle(200);
        boolean designShown = false;
        for (android.support.v4.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            // Design counts as shown when any fragment is a DesignFragment that is added and not
            // hidden.
            designShown |= f instanceof DesignFragment && f.isAdded() && !f.isHidden();
        }
        assertTrue(designShown);
        // The selected tab's text takes the theme colour.
        assertEquals(home.getResources().getColor(R.color.theme), ((TextView) home.findViewById(R.id.btnDesign)).getCurrentTextColor());

        home.findViewById(R.id.btnMy).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class, waitNext(home).getClass());

        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        // The toast count is taken here, so the second press must show no new toast.
        int toasts = ShadowToast.shownToastCount();
        home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void newerVersionOffersUpdateAndRepairShowsNotice() {
        server.setSetting("appVersion", "verCode", 2);
        // The description holds a backslash followed by n. The update dialog must show a real line
        // break at that point.
        server.setSetting("appVersion", "description", "修复问题\\nnew");
        // repair at 0 brings up the maintenance notice; the finally block sets it back to 1.
        server.setSetting("serviceNotice", "repair", 0);
        try {
            Activity home = launch();
            // Both dialogs may be showing at once. They are told apart by a view only each one
            // has: tvOk for the notice, btnUp for the update.
            waitFor(() -> ShadowDialog.getShownDialogs().size() >= 2);
            Dialog notice = null, update = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.findViewById(R.id.tvOk) != null) {
                    notice = d;
                } else if (d.findViewById(R.id.btnUp) != null) {
                    update = d;
                }
            }
            assertEquals("修复问题\nnew", ((TextView) update.findViewById(R.id.tvReason)).getText().toString());
            update.findViewById(R.id.btnUp).performClick();
            // Updating opens the store page for the app's package.
            assertEquals("market://details?id=cn.cytara.ei.ppt", shadowOf(home).getNextStartedActivity().getDataString());

            assertEquals("服务器维护中，请稍后再试", ((TextView) notice.findViewById(R.id.tvContent)).getText().toString());
            // The notice may not be both showing and cancelable, and only its OK button closes it.
            assertFalse(notice.isShowing() && shadowOf(notice).isCancelable());
            notice.findViewById(R.id.tvOk).performClick();
            assertFalse(notice.isShowing());
        } finally {
            server.setSetting("appVersion", "verCode", 1);
            server.setSetting("serviceNotice", "repair", 1);
        }
    }
}
