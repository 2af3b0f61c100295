package cn.cytara;

import android.app.Activity;

import org.junit.Test;

import cn.cytara.activity.HomeActivity;
import cn.cytara.ei.ppt.activity.TestMainActivity;
import cn.cytara.sousuilib.utils.SharedUtils;
import stub.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** M01: the splash asks the backend and routes to the home screen, or to the review screen. */
public class StartJobTest extends AppTest {

    @Test
    public void startOpensHomeWithSavedSettings() {
        Activity home = launch();
        assertEquals(HomeActivity.class, home.getClass());
        assertFalse(SharedUtils.getKey(RuntimeEnvironment.getApplication()).isEmpty());
    }

    @Test
    public void serverVersionBelowInstalledOpensReviewMode() {
        server.setEiPpt(0);
        try {
            assertTrue(launch() instanceof TestMainActivity);
        } finally {
            server.setEiPpt(100);
        }
    }
}
