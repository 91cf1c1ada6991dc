/*
 * Robolectric tests that drive the account tab, WeChat login and pay entry, settings, about and
 * feedback screens end to end on the paused main looper. The helpers start MainActivity on the
 * about tab and click a view. They then take the next started activity's intent and build that
 * activity from it, waiting through StartAppTest.until where background work must finish first.
 * WXAPIFactory.setPayAnswer chooses the pay outcome. MobclickAgent.events returns the logged
 * analytics events as name and map pairs.
 */
package com.bralerix.loverheader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Message;
import android.widget.ListView;
import android.widget.TextView;

import com.bralerix.loverheader.activity.AboutActivity;
import com.bralerix.loverheader.activity.MainActivity;
import com.bralerix.loverheader.activity.OpinBackActivity;
import com.bralerix.loverheader.activity.OrderActivity;
import com.bralerix.loverheader.activity.SettingActivity;
import com.bralerix.loverheader.wxapi.WXEntryActivity;
import com.bralerix.loverheader.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ui.LoadingDialog2;

/** The "我的" tab with the WeChat, payment and analytics stand-ins: login, VIP, pay, settings, feedback, tokens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @After
    public void unpaid() {
        // This runs after every test so that a paid answer set by one test cannot make a later pay
        // test succeed.
        WXAPIFactory.setPayAnswer(false);
    }

    // Login from the about tab shows the stand-in user's Chinese nickname, no order screen; an escaped one shows too.
    @Test
    public void loginShowsNickname() throws Exception {
        MainActivity main = main();
        login(main, R.id.tv_nickname);
        // The default nickname is 微信用户 followed by the last four characters of openId; for
        // example, an openId ending in 5678 shows 微信用户5678. The access token is expected to be AT_
        // followed by the openId.
        assertEquals("微信用户" + main.openId.substring(main.openId.length() - 4), nick(main));
        assertEquals("AT_" + main.openId, main.accessToken);
        // Logging in from the nickname must leave no further screen started, unlike logging in
        // from VIP.
        assertNull(next());
        // The test feeds message what 4 with user-info JSON whose nickname is written as JSON
        // unicode escapes; JSONObject decodes them, so the text view shows the plain characters.
        Message info = main.handler.obtainMessage(4);
        info.getData().putString("result", "{\"headimgurl\":\"https://www.lover-images.example/a.jpeg\",\"nickname\":\"\\u5c0f\\u7ea2\"}");
        info.sendToTarget();
        // sendToTarget only queues the message; idle is what runs the handler on the paused main
        // looper.
        idle();
        assertEquals("小红", nick(main));
    }

    // A closed main screen no longer listens for login tokens.
    @Test
    public void closedMainScreenStopsListening() {
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        // setup runs the lifecycle through resume; for the assertion to pass, destroy must have
        // removed the getAccessToken receiver.
        screen.destroy();
        shadowOf(RuntimeEnvironment.getApplication()).assertNoBroadcastListenersOfActionRegistered(screen.get(), "getAccessToken");
    }

    // VIP before login logs in then opens the order screen; once logged in it opens it at once.
    @Test
    public void vipLogsInThenOpensOrder() throws Exception {
        MainActivity main = main();
        login(main, R.id.rl_vip);
        // open consumes the OrderActivity intent queued after login, so next below sees only the
        // one started by the second click.
        open(OrderActivity.class);
        main.findViewById(R.id.rl_vip).performClick();
        assertEquals(OrderActivity.class.getName(), next().getComponent().getClassName());
    }

    // The chosen fee reaches the pay server and WeChat, analytics gets it, WeChat's cancel ends unpaid.
    @Test
    public void payingSendsChosenFeeAndEndsUnpaid() throws Exception {
        // Row 2 is expected to cost 9990, and with the default unpaid answer WeChat reports
        // failure.
        WXPayEntryActivity pay = pay(2, "9990");
        assertEquals("未支付", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        // getBoolean defaults to false, so the check also passes when the key was never written.
        assertFalse(prefs("header_data").getBoolean("pay_result", false));
    }

    // A paid answer is remembered as header_data/pay_result.
    @Test
    public void paidAnswerIsRemembered() throws Exception {
        WXAPIFactory.setPayAnswer(true);
        WXPayEntryActivity pay = pay(0, "1990");
        assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
        assertTrue(pay.isFinishing());
        assertTrue(prefs("header_data").getBoolean("pay_result", false));
    }

    // Settings clears the cache, opens about, logs out, and unregisters only after confirming.
    @Test
    public void settingsClearAboutLogoutUnregister() throws Exception {
        MainActivity main = main();
        login(main, R.id.tv_nickname);
        String name = nick(main);
        SettingActivity set = settings(main);
        // Clearing the cache shows a LoadingDialog2; once two seconds of main-looper time pass,
        // the dialog hides and a toast reports that clearing is done.
        set.findViewById(R.id.rl_clear_cache).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog2 && loading.isShowing());
        // idleFor advances the paused looper's clock by two seconds, running any delayed posts
        // that fall due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(loading.isShowing());
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast());
        set.findViewById(R.id.rl_about).performClick();
        AboutActivity about = open(AboutActivity.class);
        assertEquals("头像设计制作", text(about, R.id.tv_app_name));
        assertEquals("版本 1.0", text(about, R.id.tv_version));
        // Logout finishes the settings screen and resets the nickname to 点击登录.
        set.findViewById(R.id.tv_logout).performClick();
        idle();
        assertTrue(set.isFinishing());
        assertEquals("点击登录", nick(main));

        login(main, R.id.tv_nickname);
        set = settings(main);
        set.findViewById(R.id.tv_unregister).performClick();
        // Button A of the unregister dialog backs out: settings stays open and the user keeps the
        // same nickname.
        ShadowDialog.getLatestDialog().findViewById(R.id.A).performClick();
        idle();
        assertFalse(set.isFinishing());
        assertEquals(name, nick(main));
        set.findViewById(R.id.tv_unregister).performClick();
        // Button B confirms unregistering, which toasts, closes settings and logs the user out.
        ShadowDialog.getLatestDialog().findViewById(R.id.B).performClick();
        idle();
        assertEquals("账号已注销", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals("点击登录", nick(main));
    }

    // Feedback thanks and closes.
    @Test
    public void feedbackThanksAndCloses() throws Exception {
        MainActivity main = main();
        main.findViewById(R.id.rl_feedback).performClick();
        OpinBackActivity back = open(OpinBackActivity.class);
        back.findViewById(R.id.tv_submit).performClick();
        assertEquals("感谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
        assertTrue(back.isFinishing());
    }

    // An invalid access token is refreshed before the user info is fetched.
    @Test
    public void invalidTokenIsRefreshed() throws Exception {
        MainActivity main = main();
        // This broadcast has the shape WXEntryActivity sends but carries an expired access token.
        // MainActivity is expected to use the refresh token, ending with AT_ followed by the
        // openId.
        main.sendBroadcast(new Intent("getAccessToken").putExtra("openId", "o_stale_5678")
                .putExtra("accessToken", "AT_expired").putExtra("refreshToken", "RT_o_stale_5678"));
        StartAppTest.until(() -> !"点击登录".equals(nick(main)));
        assertEquals("微信用户5678", nick(main));
        assertEquals("AT_o_stale_5678", main.accessToken);
    }

    static MainActivity main() {
        // setup builds MainActivity through resume. The about tab holds the account views, and
        // idle runs anything the tab click posted.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_about).performClick();
        idle();
        return main;
    }

    static void login(MainActivity main, int viewId) throws Exception {
        // The clicked view must start login. The built WXEntryActivity then runs its callback, and
        // the helper returns once the nickname no longer reads 点击登录.
        main.findViewById(viewId).performClick();
        open(WXEntryActivity.class);
        StartAppTest.until(() -> !"点击登录".equals(nick(main)));
    }

    static SettingActivity settings(MainActivity main) throws Exception {
        main.findViewById(R.id.rl_setting).performClick();
        return open(SettingActivity.class);
    }

    static WXPayEntryActivity pay(int row, String fee) throws Exception {
        // A fresh OrderActivity is used, so the price list starts unselected.
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class).setup().get();
        ListView prices = order.findViewById(R.id.lv_price);
        // Position and id are both passed as row.
        prices.performItemClick(prices.getChildAt(row), row, row);
        order.findViewById(R.id.tv_pay).performClick();
        List<Object[]> events = MobclickAgent.events();
        // The last logged event is the one the pay click just produced; its map must carry the fee
        // under the key prise.
        Object[] event = events.get(events.size() - 1);
        assertEquals("face_pay", event[0]);
        assertEquals(fee, ((Map) event[1]).get("prise"));
        Intent wx = started(WXPayEntryActivity.class);
        // The prepay id passed to WeChat must begin with wx, then the fee, then an underscore; the
        // message shows the actual id on failure.
        assertTrue(wx.getStringExtra("_wxstub_prepay"), wx.getStringExtra("_wxstub_prepay").startsWith("wx" + fee + "_"));
        // The chosen row must be remembered as header_data/save_data.
        assertEquals(row, prefs("header_data").getInt("save_data", -1));
        return Robolectric.buildActivity(WXPayEntryActivity.class, wx).setup().get();
    }

    static <T extends Activity> T open(Class<T> type) throws Exception {
        // The activity is built from the very intent that started it, so its extras reach it.
        return Robolectric.buildActivity(type, started(type)).setup().get();
    }

    static Intent started(Class<?> type) throws Exception {
        Intent[] found = new Intent[1];
        // found[0] keeps the first intent that appears, because next removes each intent as it
        // returns it; once found is set, the || stops calling next.
        StartAppTest.until(() -> found[0] != null || (found[0] = next()) != null);
        assertEquals(type.getName(), found[0].getComponent().getClassName());
        return found[0];
    }

    static Intent next() {
        // This returns the oldest started intent not yet taken, or null if there is none.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String nick(MainActivity main) {
        return text(main, R.id.tv_nickname);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static SharedPreferences prefs(String file) {
        // Mode 0 is MODE_PRIVATE, the same mode SpUtil uses, so this reads the file the app
        // writes.
        return RuntimeEnvironment.getApplication().getSharedPreferences(file, 0);
    }

    static void idle() {
        // Robolectric's paused main looper runs queued tasks only when it is idled.
        shadowOf(Looper.getMainLooper()).idle();
    }

}
