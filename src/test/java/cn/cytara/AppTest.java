package cn.cytara;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import cn.cytara.activity.AccountLoginActivity;
import cn.cytara.activity.StartActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import stub.backend.BackendServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the job tests: each test class gets a fresh backend stand-in that the app points at,
 * and drives the app through its own screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() {
        // Started once per test class and shared by all its tests. pointApp follows start so the
        // app is sent to this running server before any screen opens.
        server = BackendServer.start(0);
        BackendServer.pointApp();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void loggedOut() {
        // The field is static and would otherwise carry a login from the previous test of the
        // class.
        UserContants.userBean = null;
    }

    /** Runs the main looper, letting network answers arrive, until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        poll(condition, 50);
    }

    private static void poll(BooleanSupplier condition, int advanceMillis) {
        // 200 rounds of a 50 ms sleep come to about 10 s of wall time. The condition is checked
        // before the first idle, so one that already holds costs nothing.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Moves the paused main looper's clock by advanceMillis and runs whatever falls due.
            // With 0 only messages already due run, so delayed timers stay pending.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(advanceMillis));
            try {
                // A real sleep lets answers from background threads reach the main looper. Idling
                // the looper alone never waits for them.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // After 200 rounds the test fails with a message instead of hanging.
        fail("condition not reached");
    }

    /** Lets pending answers and delayed messages run for about the given time. */
    protected static void settle(int millis) {
        // Rounds down to whole 50 ms steps: 1000 gives 20 rounds, 120 gives 2 (100 ms), and
        // anything under 50 does nothing.
        for (int i = 0; i < millis / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    protected static <A extends Activity> A open(Class<A> cls, Intent intent) {
        // setup() runs the activity through create, start and resume, so its views exist on
        // return.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <A extends Activity> A open(Class<A> cls) {
        return Robolectric.buildActivity(cls).setup().get();
    }

    /** The screen that the activity asked to open next, opened as the system would (null: none). */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents without a component, such as the system's permission requests, are skipped. Each
        // call takes an intent off the queue, so skipped ones are gone.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        try {
            // Opened by class name with the very intent that was sent, so its extras reach the new
            // screen.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until the activity asks for the next screen and opens it. */
    protected static Activity waitNext(Activity from) {
        Activity[] next = new Activity[1];
        // The array carries the result out of the lambda. next() consumes the queue, so the
        // activity found on the first hit must be kept.
        waitFor(() -> (next[0] = next(from)) != null);
        return next[0];
    }

    /**
     * Runs only what is due on the main looper, without moving its clock, until the condition holds:
     * for answers that must arrive before a screen's timers run out, as on a device with a fast server.
     */
    protected static void idleUntil(BooleanSupplier condition) {
        poll(condition, 0);
    }

    /** From the launcher to the first screen after the splash, once the start answer is saved. */
    protected static Activity launch() {
        StartActivity start = open(StartActivity.class);
        // Uses idleUntil so the splash's timers stay pending until the start answer is saved.
        idleUntil(() -> !SharedUtils.getKey(start).isEmpty());
        // Only now does the clock move, letting the splash go on to the next screen.
        return waitNext(start);
    }

    /** Logs in through the account login screen, as a user does. */
    protected static void login(String mobile, String password) {
        AccountLoginActivity login = open(AccountLoginActivity.class);
        ((EditText) login.findViewById(R.id.etPhone)).setText(mobile);
        ((EditText) login.findViewById(R.id.etPwd)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        // Fails the test after about 10 s if no user is set, e.g. when the login is refused.
        waitFor(() -> UserContants.userBean != null);
    }

    protected static void loginDemo() {
        // The backend server must accept this account.
        login("13800000000", "123456");
    }

    /** All visible text of the screen, joined with " | ". */
    protected static String text(Activity activity) {
        StringBuilder out = new StringBuilder();
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    protected static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts add nothing. Every shown text ends with " | ", the last one included, e.g.
        // "A | B | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append(" | ");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Clicks the first visible view showing exactly this text. */
    protected static void click(Activity activity, String label) {
        View view = find(activity.getWindow().getDecorView(), label);
        assertNotNull("no view shows " + label, view);
        view.performClick();
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        // Exact match. contentEquals compares a CharSequence, so styled text matches too. The
        // first hit in depth-first order wins.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
