/*
 * Checks the VIP screens against the backend server: ordering and paying for a plan through
 * OrderActivity and WebOrderActivity, the plan list and its default choice on RechargeVipActivity,
 * and the reminder for users without VIP or out of quota. Payment helpers come from OrderJobTest,
 * and login state is read from the static UserContants.userBean. The payment test relies on the
 * static WebOrderActivity.payStatus and expects it to be false again once the order screen
 * resumes.
 */
package cn.cytara;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.cytara.activity.LoginActivity;
import cn.cytara.activity.OrderActivity;
import cn.cytara.activity.RechargeVipActivity;
import cn.cytara.activity.VipRemindActivity;
import cn.cytara.activity.WebOrderActivity;
import cn.cytara.ei.ppt.R;
import cn.cytara.sousuilib.bean.VipListsBean;
import cn.cytara.sousuilib.utils.UserContants;

import retrofit2.Response;

import static cn.cytara.OrderJobTest.fromMyTab;
import static cn.cytara.OrderJobTest.pageFinished;
import static cn.cytara.OrderJobTest.pay;
import static cn.cytara.OrderJobTest.shown;
import static cn.cytara.OrderJobTest.webView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** M30 for a VIP plan, M33 recharge VIP, M34 the VIP-only reminder. */
public class VipJobTest extends AppTest {

    /** M33 to M30: a VIP plan ordered and paid by WeChat; billing is not here, so it stays unpaid until marked paid. */
    @Test
    public void vipPlanOrderOpensPayPageAndIsPaidOnlyWhenBillingSaysSo() {
        loginDemo();
        Activity vip = fromMyTab(R.id.tvVips);
        ListView plans = (ListView) vip.findViewById(R.id.lvVips);
        waitFor(() -> plans.getAdapter() != null);
        // Chooses the first plan by position, with no row view passed.
        plans.performItemClick(null, 0, 0);
        vip.findViewById(R.id.btnSumbit).performClick();
        Activity order = waitNext(vip);
        waitFor(() -> shown(order, R.id.tvOrderTitle).length() > 0);
        assertEquals("月度会员", shown(order, R.id.tvOrderTitle));
        assertEquals("¥30.0", shown(order, R.id.tvPrice));

        order.findViewById(R.id.rlWeixinSelect).performClick();
        Activity web = pay(order);
        int id = web.getIntent().getIntExtra("orderId", 0);
        // Only ':' and '/' of the server url are percent-encoded, which is all the url has that
        // needs it. The rest of the pay address is written already encoded, with the order id at
        // the end.
        assertEquals("http://m.app.payhost.example/pages/wxpay/wxpay?payUrl="
                + server.url().replace(":", "%3A").replace("/", "%2F") + "pay%3Fid%3D" + id, web.getIntent().getStringExtra("url"));

        // WeChat's page is reached; the user leaves for WeChat and comes back: the app asks whether it is paid.
        pageFinished(web, "https://wx.tenpay.com/cgi-bin/mmpayweb-bin/checkmweb?prepay_id=1");
        // Pausing and then resuming the web screen acts as leaving for the payment app and coming
        // back, and that brings up the question dialog.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(web);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(web);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        ask.findViewById(R.id.tvOk).performClick();
        // Confirming loads the order status page for the same order id.
        String status = shadowOf(webView(web)).getLastLoadedUrl();
        assertEquals("http://m.app.docs.example/pages/order/status?id=" + id, status);
        pageFinished(web, status);
        settle(500);
        // While the server still reports the order unpaid, payStatus stays false and the user has
        // no VIP.
        assertFalse(WebOrderActivity.payStatus);
        assertNull(UserContants.userBean.getUservip());

        server.markPaid(id);
        // After the order is marked paid, the same status page finishing again sets payStatus and
        // gives the user VIP id 1.
        pageFinished(web, status);
        waitFor(() -> WebOrderActivity.payStatus);
        assertEquals(1, UserContants.userBean.getUservip().getVip().getId());
        // Resuming the order screen after payment finishes it and sets payStatus back to false.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(order);
        assertTrue(order.isFinishing());
        assertFalse(WebOrderActivity.payStatus);
    }

    /** M33: the plans come from the stand-in with the third chosen; ordering needs login and sends that plan. */
    @Test
    public void rechargeVipOrdersTheChosenPlan() {
        // Opened while logged out, so the first submit asks for login.
        Activity vip = open(RechargeVipActivity.class);
        waitFor(() -> text(vip).contains("无限下载"));
        assertTrue(text(vip).contains("¥30.0 | 10次/天"));
        vip.findViewById(R.id.btnSumbit).performClick();
        assertEquals("请先登录", toast());
        assertEquals(LoginActivity.class, next(vip).getClass());

        loginDemo();
        vip.findViewById(R.id.btnSumbit).performClick();
        Intent ordered = shadowOf(vip).getNextStartedActivity();
        assertEquals(OrderActivity.class.getName(), ordered.getComponent().getClassName());
        // type and keyId both come from the started order's extras. keyId 3 is the id of the third
        // plan.
        assertEquals(3, ordered.getIntExtra("type", 0));
        assertEquals(3, ordered.getIntExtra("keyId", 0));
    }

    /** M33 with fewer than three plans in the answer: the last plan is chosen and ordered. */
    @Test
    public void fewerThanThreePlansChooseTheLast() {
        loginDemo();
        RechargeVipActivity vip = open(RechargeVipActivity.class);
        waitFor(() -> text(vip).contains("无限下载"));
        VipListsBean two = new Gson().fromJson("{\"stateCode\":0,\"data\":{\"vips\":[{\"id\":1,\"price\":30,\"useNum\":10},{\"id\":2,\"price\":80,\"useNum\":20}]}}", VipListsBean.class);
        // Passes a two-plan answer straight to onSuccess, replacing the plans loaded from the
        // server.
        vip.onSuccess(Response.success(two), 2);
        settle(100);
        assertEquals(2, ((ListView) vip.findViewById(R.id.lvVips)).getAdapter().getCount());
        vip.findViewById(R.id.btnSumbit).performClick();
        // With only plans 1 and 2, the last one is chosen, so keyId is 2.
        assertEquals(2, shadowOf(vip).getNextStartedActivity().getIntExtra("keyId", 0));
    }

    /** M34: the VIP-only reminder, for a user without VIP and for one whose VIP quota is used up. */
    @Test
    public void vipRemindTellsEachUser() {
        loginDemo();
        Activity remind = open(VipRemindActivity.class);
        assertEquals("此商品仅限会员用户享有使用", shown(remind, R.id.tvContent));
        click(remind, "充值会员");
        assertEquals(RechargeVipActivity.class, next(remind).getClass());

        // Clearing the user bean before logging in as the second account keeps the first account's
        // bean from lingering.
        UserContants.userBean = null;
        login("13900000000", "123456");
        Activity vip = open(VipRemindActivity.class);
        // A user whose quota is used up gets a limit line above the usual text, and the button
        // reads as an upgrade.
        assertEquals("今日使用次数已达上限\n此商品仅限会员用户享有使用", shown(vip, R.id.tvContent));
        assertEquals("升级会员", shown(vip, R.id.btnRecharge));
    }
}
