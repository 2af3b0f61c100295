/*
 * Robolectric tests drive the login flows end to end: the login hub's WeChat and account entries,
 * account login, registration, SMS password reset, a failed request's retry view and the mobile
 * and email validators. Each flow starts from the home screen and clicks its way forward. start()
 * takes the intent the previous activity fired and builds that screen from it, so screens chain
 * through their real intents and extras. Login state passes between screens through the static
 * UserContants.userBean and the saved user info, and both are asserted here. waitFor polls for
 * that state because requests to the backend `server` finish asynchronously.
 */
package cn.cytara;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.EditText;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

import cn.cytara.activity.AccountLoginActivity;
import cn.cytara.activity.AccountResigerActivity;
import cn.cytara.activity.BindingMobileActivity;
import cn.cytara.activity.ForgetActivity;
import cn.cytara.activity.LoginActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.ei.ppt.wxapi.WXEntryActivity;
import cn.cytara.sousuilib.utils.SharedUtils;
import cn.cytara.sousuilib.utils.UserContants;
import cn.cytara.sousuilib.utils.ValidateUtils;
import stub.backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M47-M50: the login hub with WeChat, account login, registration and the SMS password reset. */
public class LoginJobTest extends AppTest {

    /** The screen the activity asked for, started and kept in hand to pause and resume it. */
    private static <A extends Activity> ActivityController<A> start(Activity from, Class<A> cls) {
        // getNextStartedActivity pops started intents in order, and intents without a component
        // (implicit ones) are skipped until the first explicit one. If the queue runs dry it
        // returns null, and getComponent() then throws, so the caller must have triggered an
        // explicit start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Checking the class name first makes a wrong screen fail here instead of building and
        // testing the wrong activity.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // setup() runs the activity through create, start and resume with the same intent, so its
        // extras arrive. The controller is returned so tests can pause and resume the screen
        // later.
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** From the home screen's "我的" while logged out, through the hub's account button. */
    private static AccountLoginActivity accountLogin() {
        Activity home = launch();
        click(home, "我的");
        // A logged-out tap on this tab shows this toast and opens the hub, so the check also
        // confirms that no user is logged in yet.
        assertEquals("请先登录", toast());
        LoginActivity hub = start(home, LoginActivity.class).get();
        hub.findViewById(R.id.rlUser).performClick();
        return start(hub, AccountLoginActivity.class).get();
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** Clicks the view and waits until the toast shows the expected text. */
    private static void clickFor(Activity activity, int id, String expected) {
        activity.findViewById(id).performClick();
        // Server-backed checks answer asynchronously, so polling for the exact text avoids reading
        // an older toast. Local field checks match on the first poll.
        waitFor(() -> expected.equals(toast()));
    }

    /** WeChat's answer to the auth request, as WeChat hands it to the app's callback screen. */
    private static void weChatAnswers(int errCode, String code) {
        // The response fields go into the bundle through toBundle. The intent then carries the
        // message extras alongside them, so WXEntryActivity handles it in onCreate as if WeChat
        // had sent it.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The checksum extra is computed from these same content, version 1 and package values, so
        // a change to any of them must be made in both places.
        String content = "weixin://sendresp", pkg = "com.tencent.mm";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
                .putExtra("_mmessage_appPackage", pkg)
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, pkg));
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
    }

    @Test
    public void weChatLoginNeedsWeChatThenLogsInAndAsksForMobile() throws Exception {
        Activity home = launch();
        click(home, "我的");
        ActivityController<LoginActivity> hub = start(home, LoginActivity.class);
        hub.get().findViewById(R.id.rlWX).performClick();
        // Without a package named com.tencent.mm installed, the hub refuses the WeChat login with
        // this toast.
        assertEquals("没有安装微信", toast());

        // A package with this name and a signature is registered in the shadow package manager, so
        // the next tap passes the installed check and shows a dialog instead.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature("0102")};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        hub.get().findViewById(R.id.rlWX).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // errCode -2 with no code. The hub reacts only once it is paused and resumed, as when the
        // callback screen closes, and then reports the cancel and leaves the user null.
        weChatAnswers(-2, null);
        hub.pause().resume();
        assertEquals("授权取消", toast());
        assertNull(UserContants.userBean);

        // errCode 0 with a code. After the resume the login runs asynchronously, so the test waits
        // for userBean. The stored WeChat code is then cleared, the hub finishes, and mobile
        // binding opens next.
        weChatAnswers(0, "wx-code-1");
        hub.pause().resume();
        waitFor(() -> UserContants.userBean != null);
        assertEquals("登录成功", toast());
        assertNull(UserContants.wxCode);
        assertTrue(hub.get().isFinishing());
        assertNotNull(SharedUtils.getUserInfo(hub.get()));
        assertEquals(BindingMobileActivity.class, next(hub.get()).getClass());
    }

    @Test
    public void accountLoginChecksFieldsThenSavesUser() {
        Activity home = launch();
        click(home, "我的");
        ActivityController<LoginActivity> hub = start(home, LoginActivity.class);
        hub.get().findViewById(R.id.rlUser).performClick();
        AccountLoginActivity login = start(hub.get(), AccountLoginActivity.class).get();
        // Validation order: an empty phone, then an empty password, then the phone format, then
        // the server's credential check. "12800000000" only fails at the format step, once both
        // fields are filled.
        clickFor(login, R.id.btnLogin, "请输入手机号");
        type(login, R.id.etPhone, "12800000000");
        clickFor(login, R.id.btnLogin, "请输入密码");
        type(login, R.id.etPwd, "123456");
        clickFor(login, R.id.btnLogin, "手机号格式错误");
        type(login, R.id.etPhone, "13800000000");
        type(login, R.id.etPwd, "wrong");
        // A valid number with a wrong password reaches the server. The failure keeps the screen
        // open and sets no user.
        clickFor(login, R.id.btnLogin, "手机号或密码错误");
        assertNull(UserContants.userBean);
        assertFalse(login.isFinishing());

        type(login, R.id.etPwd, "123456");
        clickFor(login, R.id.btnLogin, "登录成功");
        assertTrue(login.isFinishing());
        assertEquals("13800000000", SharedUtils.getUserMobile(login));
        assertEquals("演示用户", SharedUtils.getUserInfo(login).getNickname());
        // Resuming the hub after a successful account login makes it finish too, so the user lands
        // back on home.
        hub.pause().resume();
        assertTrue(hub.get().isFinishing());
        click(home, "我的");
        waitFor(() -> text(home).contains("演示用户"));
    }

    @Test
    public void registerChecksFieldsThenNewAccountLogsIn() {
        AccountLoginActivity login = accountLogin();
        click(login, "注册账号");
        AccountResigerActivity register = start(login, AccountResigerActivity.class).get();
        // Registration checks the name, phone and password for emptiness first, and only then the
        // phone format. "1370000000" has 10 digits and fails only at the format step.
        // "13800000000" then passes the format but is refused by the server as already registered.
        clickFor(register, R.id.btnRegister, "请输入用户名");
        type(register, R.id.etName, "新用户");
        clickFor(register, R.id.btnRegister, "请输入手机号");
        type(register, R.id.etPhone, "1370000000");
        clickFor(register, R.id.btnRegister, "请输入密码");
        type(register, R.id.etPwd, "abc123");
        clickFor(register, R.id.btnRegister, "手机号格式错误");
        type(register, R.id.etPhone, "13800000000");
        clickFor(register, R.id.btnRegister, "该手机号已注册");
        assertFalse(register.isFinishing());
        type(register, R.id.etPhone, "13700000000");
        clickFor(register, R.id.btnRegister, "注册成功");
        assertTrue(register.isFinishing());

        // The account login screen opened afresh shows the just-registered number prefilled in
        // etPhone.
        AccountLoginActivity again = open(AccountLoginActivity.class);
        assertEquals("13700000000", ((EditText) again.findViewById(R.id.etPhone)).getText().toString());
        type(again, R.id.etPwd, "abc123");
        clickFor(again, R.id.btnLogin, "登录成功");
        assertEquals("新用户", UserContants.userBean.getNickname());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        AccountLoginActivity login = accountLogin();
        click(login, "忘记密码？");
        ForgetActivity forget = start(login, ForgetActivity.class).get();
        type(forget, R.id.etPhone, "13900000000");
        clickFor(forget, R.id.btnSend, "验证码已发送");
        // After a successful send, btnSend stays disabled.
        assertFalse(forget.findViewById(R.id.btnSend).isEnabled());
        // The backend reports the code it sent. The test types a different six-digit code
        // ("000001" when the real one is "000000") so the wrong-code path is certain.
        String code = server.lastSmsCode("13900000000");
        type(forget, R.id.etCode, code.equals("000000") ? "000001" : "000000");
        type(forget, R.id.etPwd, "654321");
        clickFor(forget, R.id.btnOk, "验证码错误");
        // The correct code with another phone number hits the consistency check, so a code only
        // works with the number it was sent to.
        type(forget, R.id.etPhone, "13800000000");
        type(forget, R.id.etCode, code);
        clickFor(forget, R.id.btnOk, "请保持手机号一致");
        type(forget, R.id.etPhone, "13900000000");
        clickFor(forget, R.id.btnOk, "密码已重置");
        assertTrue(forget.isFinishing());

        // Logging in with the new password proves that the reset reached the server.
        login("13900000000", "654321");
        assertEquals("会员演示", UserContants.userBean.getNickname());
    }

    /**
     * RequestPresenter's failure path: an HTTP error, or the stand-in unreachable, turns the loading
     * view of the course tab into its retry state; the retry loads again once the stand-in is up.
     */
    @Test
    public void failedRequestOffersRetry() throws Exception {
        // The base URL property is saved so the finally block can restore it for other tests.
        String service = System.getProperty("cytara.api.service");
        int port;
        // Binding port 0 picks a free port, and closing the socket leaves it unbound. Requests to
        // it are refused until BackendServer.start(port) takes it.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        BackendServer later = null;
        try {
            Activity home = launch();
            // With "none/" appended to the base URL, requests go to paths the backend does not
            // serve, which gives the HTTP-error case.
            System.setProperty("cytara.api.service", server.url() + "none/");
            click(home, "课程");
            waitFor(() -> text(home).contains("加载失败，点击重试"));

            // The property is restored before the second launch so the home screen loads normally.
            // Only the course tab's request then targets the closed port.
            System.setProperty("cytara.api.service", service);
            Activity again = launch();
            System.setProperty("cytara.api.service", "http://127.0.0.1:" + port + "/service/");
            click(again, "课程");
            waitFor(() -> text(again).contains("加载失败，点击重试"));
            // Once the backend listens on the port, the retry tap loads the course list
            // successfully.
            later = BackendServer.start(port);
            click(again, "加载失败，点击重试");
            waitFor(() -> text(again).contains("PPT排版基础"));
        } finally {
            // The property is restored and the extra backend stopped even when an assertion fails.
            System.setProperty("cytara.api.service", service);
            if (later != null) {
                later.stop();
            }
        }
    }

    @Test
    public void validateUtilsRules() {
        // Accepted numbers have 11 digits and a valid prefix: "199…" passes, while "129…", 12
        // digits or a letter fail. An email needs a dotted domain and no spaces.
        assertTrue(ValidateUtils.isMobileNO("19912345678"));
        assertFalse(ValidateUtils.isMobileNO("12912345678"));
        assertFalse(ValidateUtils.isMobileNO("139123456789"));
        assertFalse(ValidateUtils.isMobileNO("1391234567a"));
        assertTrue(ValidateUtils.isEmail("a.b@mail.example.cn"));
        assertFalse(ValidateUtils.isEmail("a.b@example"));
        assertFalse(ValidateUtils.isEmail("a b@example.cn"));
    }
}
