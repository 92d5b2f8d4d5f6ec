/*
 * Robolectric tests that drive the account screens against a stub server started once for the
 * class. They cover login by account, WeChat and QQ, and registration followed by phone
 * verification. They also cover opening the agreement and resetting a forgotten password, plus the
 * input checks of each form. Helpers type into fields, click views, and build the next started
 * activity from its real intent. Other helpers read server state such as SMS codes and sessions
 * from the shared store under its lock. Replies from the server arrive asynchronously, so checks
 * that depend on them wait with StubServer.idleUntil, while local validation toasts are checked
 * right after the click.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.leiliang.corelib.util.MD5Util;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.FindPasswordActivity;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.RegSendSMSActivity_;
import com.ralrora.zhongju.activity.RegisterActivity_;
import com.ralrora.zhongju.bean.AccountConfigBean;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.wxapi.WXEntryActivity;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs 7–14: log in (account, WeChat, QQ), register with SMS, the agreement, a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once before the first test and stopped after the last, so every test talks to
        // the same server instance.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Robolectric's clock moves only when a test moves it, not with each drawn frame. */
    @Before
    public void framesDoNotMoveTheClock() {
        // A zero frame delay means drawing frames adds no time, which the checks of a countdown
        // label still reading "180 S" rely on after waiting for the server.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
    }

    // ---- helpers -------------------------------------------------------------------------------

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // Fails the test if performClick reports that no click listener ran.
        assertTrue(a.findViewById(id).performClick());
    }

    static String toast() {
        // Only the latest toast is visible, so a check must run before another toast replaces it.
        return ShadowToast.getTextOfLatestToast();
    }

    /** Idles until the latest toast is text. */
    static void toastShown(String text) throws InterruptedException {
        // Waits instead of asserting at once, because this toast follows a server reply.
        StubServer.idleUntil(() -> text.equals(toast()));
    }

    /** The screen a started (its next started activity), built and shown as Android would. */
    static <T extends Activity> T next(Activity a, Class<T> cls) {
        // Consumes the recorded intent, so a second call sees the activity started after this one.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull("no activity started", i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Building from the real intent lets the new screen read the extras it was given; setup
        // takes it through to resumed and visible.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    static Store store() {
        return StubServer.server.store;
    }

    /** The SMS code the server "sent" to mobile, as the user reads it off the phone. */
    static String sms(String mobile) {
        // Every store access here holds its lock, since the server may change the store
        // concurrently.
        synchronized (store()) {
            return store().smsCodes.get(mobile);
        }
    }

    /** The user the stored shop cookie belongs to. */
    static Store.User shopUser() {
        String cookie = ShareProUtil.getInstance(RuntimeEnvironment.getApplication()).getStringValue("zhongju_cookie");
        synchronized (store()) {
            // The cookie is stored as name=token, and the text after the first '=' is the session
            // key; an unknown session yields null.
            Store.Session s = store().sessions.get(cookie.substring(cookie.indexOf('=') + 1));
            return s == null ? null : store().users.get(s.userId);
        }
    }

    /** A new user with a password, logged in on this device as a login would leave it (both cookies). */
    static Store.User signedIn(String name, String pwd, String mobile) {
        Store.User u = new Store.User();
        String snqu, zj;
        synchronized (store()) {
            u.id = "t-" + name;
            u.username = name;
            u.nickname = name + "昵称";
            u.mobile = mobile;
            u.sex = "1";
            // The stored hash is MD5 of the user name followed by the password, e.g.
            // "smsuserpw1234" for the SMS test's user.
            u.pwdMd5 = MD5Util.encode(name + pwd, true);
            u.avatar = "http://static.shop.example/img/avatar-" + name + ".png";
            store().users.put(u.id, u);
            // Two separate sessions, one for each cookie written below.
            snqu = store().newSession(u.id).token;
            zj = store().newSession(u.id).token;
        }
        ShareProUtil p = ShareProUtil.getInstance(RuntimeEnvironment.getApplication());
        // Written to the preferences the screens read; shopUser later maps the zhongju cookie back
        // to this user.
        p.putValue("snqu_cookie", "SNQUSID=" + snqu);
        p.putValue("zhongju_cookie", "ZJSID=" + zj);
        p.putValue("user_name", u.username);
        p.putValue("user_id", u.id);
        return u;
    }

    /** The Mine tab as the user opens it logged out: it opens the login screen by itself. */
    static MainActivity mainOnMine() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbMine);
        // Runs the posted work so the tab switch has opened the login screen before next() looks
        // for it.
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** After a login from the Mine tab: the screen closed, "登录成功" shows and Mine shows the nickname. */
    static void loggedIn(MainActivity main, LoginActivity login, String nickname) throws InterruptedException {
        TextView name = (TextView) main.findViewById(R.id.mine_tvUsername);
        // Both must hold in the same check: the login screen finishing and the Mine tab's name
        // field showing the expected nickname.
        StubServer.idleUntil(() -> login.isFinishing() && nickname.equals(name.getText().toString()));
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_ll_userinfoView).getVisibility());
        // The latest dialog must be the login-success one, so no other dialog may open after it.
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.ralrora.zhongju.dialog.LoginSuccessDialog);
    }

    // ---- jobs ----------------------------------------------------------------------------------

    @Test
    public void job7_loginWithAccountAndPassword() throws Exception {
        MainActivity main = mainOnMine();
        LoginActivity login = next(main, LoginActivity.class);
        TextView bonus = (TextView) login.findViewById(R.id.login_tvRegisterBonus);
        // The bonus label fills in asynchronously, so the test waits for it before logging in.
        StubServer.idleUntil(() -> "注册就送5元红包".equals(bonus.getText().toString()));
        // The mobile number works as the account name.
        type(login, R.id.login_edtUsername, "13800000000");
        type(login, R.id.login_edtPwd, "demo123");
        click(login, R.id.login_tvLogin);
        loggedIn(main, login, "演示用户");
        // A login with the mobile number resolves to the account whose username is demo.
        assertEquals("demo", shopUser().username);
    }

    @Test
    public void loginRefusesAWrongPasswordAndEmptyFields() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tvLogin);
        // Empty fields are refused locally, so each toast is there right after its click.
        assertEquals("帐号不能为空", toast());
        type(login, R.id.login_edtUsername, "demo");
        click(login, R.id.login_tvLogin);
        assertEquals("密码不能为空", toast());
        type(login, R.id.login_edtPwd, "wrong");
        click(login, R.id.login_tvLogin);
        // A wrong password needs the server's answer, hence the wait.
        toastShown("用户名或密码错误");
        assertTrue(!login.isFinishing());
        // A failed login stores no shop cookie.
        assertEquals("", ShareProUtil.getInstance(login).getStringValue("zhongju_cookie"));
    }

    @Test
    public void job8_loginWithWeChat() throws Exception {
        MainActivity main = mainOnMine();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_tvWeixin);
        // WeChat answers through the app's callback activity, which it starts from the application.
        Intent wx = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
        // Building the callback activity runs its onCreate, which hands the intent to the shared
        // WeChat API; a successful auth response is broadcast to the login screen.
        Robolectric.buildActivity(WXEntryActivity.class, wx).setup();
        StubServer.idleUntil(login::isFinishing);
        Store.User u = shopUser();
        // A WeChat login links the shop user through an oauth value starting "wechat:" and gives
        // it a generated name starting "utemp".
        assertTrue(u.oauth.startsWith("wechat:") && u.username.startsWith("utemp"));
        loggedIn(main, login, u.nickname);
        assertTrue(u.nickname.startsWith("微信"));
    }

    @Test
    public void job9_loginWithQQ() throws Exception {
        MainActivity main = mainOnMine();
        LoginActivity login = next(main, LoginActivity.class);
        click(login, R.id.login_tvQQ);
        // No callback activity is involved; the QQ path completes the login by itself.
        StubServer.idleUntil(login::isFinishing);
        Store.User u = shopUser();
        assertTrue(u.oauth.startsWith("qq:") && u.nickname.startsWith("QQ"));
        loggedIn(main, login, u.nickname);
        // A second QQ login is the same account, also where the device id may not be read.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.telephony.TelephonyManager.class))
                .setReadPhoneStatePermission(false);
        // A new login screen is needed, since the first one has finished.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.login_tvQQ);
        StubServer.idleUntil(again::isFinishing);
        // The same user id shows the second login found the existing account instead of creating
        // another.
        assertEquals(u.id, shopUser().id);
    }

    @Test
    public void job10and12_registerThenVerifyThePhoneBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tvRegister);
        RegisterActivity_ reg = next(login, RegisterActivity_.class);
        type(reg, R.id.register_et_name, "newbie");
        type(reg, R.id.register_et_pwd, "secret1");
        type(reg, R.id.register_et_password, "secret1");
        // The recommend field takes an inviter's user id, checked below as inviterId.
        type(reg, R.id.register_et_recommend, "u1");
        ((CheckBox) reg.findViewById(R.id.register_cb_agree)).setChecked(true);
        click(reg, R.id.btn_login);
        // Registered and logged in: the login screen closes and the phone step opens.
        StubServer.idleUntil(login::isFinishing);
        assertEquals("newbie", shopUser().username);
        assertEquals("u1", shopUser().inviterId);
        // The phone step is started by the register screen, not by the login screen.
        RegSendSMSActivity_ sms = next(reg, RegSendSMSActivity_.class);
        type(sms, R.id.sendsms_et_phone, "13712345678");
        click(sms, R.id.sendsms_btn_getcode);
        // The button turns into the countdown straight after the click, before the server's reply.
        assertEquals("180 S", ((TextView) sms.findViewById(R.id.sendsms_btn_getcode)).getText().toString());
        toastShown("验证码已发送");
        // Given the code the server recorded for this number, so the submit passes the server's
        // check.
        type(sms, R.id.sendsms_et_code, sms("13712345678"));
        click(sms, R.id.sendsms_btn_submit);
        toastShown("注册成功");
        assertTrue(sms.isFinishing());
        // Finishing the phone step also closes the register screen, asynchronously.
        StubServer.idleUntil(reg::isFinishing);
        assertEquals("13712345678", shopUser().mobile);

        // The new account logs in again later with its password.
        LoginActivity later = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(later, R.id.login_edtUsername, "newbie");
        type(later, R.id.login_edtPwd, "secret1");
        click(later, R.id.login_tvLogin);
        StubServer.idleUntil(later::isFinishing);
    }

    @Test
    public void registerChecksItsInputAndRefusesATakenName() throws Exception {
        RegisterActivity_ reg = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        click(reg, R.id.btn_login);
        // The local rules run in a fixed order (name, matching passwords, the agreement box), so
        // each correction shows the next message.
        assertEquals("帐号不能为空", toast());
        type(reg, R.id.register_et_name, "demo");
        type(reg, R.id.register_et_pwd, "abc123");
        type(reg, R.id.register_et_password, "abc124");
        click(reg, R.id.btn_login);
        assertEquals("两次密码不一致", toast());
        type(reg, R.id.register_et_password, "abc123");
        ((CheckBox) reg.findViewById(R.id.register_cb_agree)).setChecked(false);
        click(reg, R.id.btn_login);
        assertEquals("请先阅读并同意众聚协议", toast());
        ((CheckBox) reg.findViewById(R.id.register_cb_agree)).setChecked(true);
        click(reg, R.id.btn_login);
        // Only the taken name needs the server's answer, since demo already exists in the store.
        toastShown("该帐号已被注册");
    }

    @Test
    public void smsStepChecksThePhoneAndRefusesAWrongCode() throws Exception {
        // The user starts with no mobile, so the last check shows a wrong code bound nothing.
        Store.User u = signedIn("smsuser", "pw1234", null);
        // As RegisterActivity opens it: the account config in intent_data.
        Bundle b = new Bundle();
        b.putParcelable("config", new Gson().fromJson("{\"api_url_base\":\"http://www.shop.example\",\"client_id\":\"android\"}",
                AccountConfigBean.class));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), RegSendSMSActivity_.class).putExtra("intent_data", b);
        // Built with the intent the register screen would send, so the screen has its account
        // config.
        RegSendSMSActivity_ sms = Robolectric.buildActivity(RegSendSMSActivity_.class, i).setup().get();
        click(sms, R.id.sendsms_btn_getcode);
        assertEquals("请先输入手机号", toast());
        type(sms, R.id.sendsms_et_phone, "12345");
        click(sms, R.id.sendsms_btn_getcode);
        // Five digits fail the format check before any request is sent.
        assertEquals("手机号格式不正确", toast());
        type(sms, R.id.sendsms_et_phone, "13711112222");
        click(sms, R.id.sendsms_btn_submit);
        // With a valid phone, submitting without a code is refused locally.
        assertEquals("请先输入验证码", toast());
        type(sms, R.id.sendsms_et_code, "000000");
        click(sms, R.id.sendsms_btn_submit);
        toastShown("验证码错误");
        // The server refused the code, so the user still has no mobile.
        assertEquals(null, u.mobile);
    }

    @Test
    public void job11_readTheAgreement() throws Exception {
        RegisterActivity_ reg = Robolectric.buildActivity(RegisterActivity_.class).setup().get();
        click(reg, R.id.register_tv_aggrement);
        // The browser opens asynchronously after the click; peeking waits for it without consuming
        // the intent.
        StubServer.idleUntil(() -> shadowOf(reg).peekNextStartedActivity() != null);
        Intent browser = shadowOf(reg).getNextStartedActivity();
        assertEquals(BrowserActivity_.class.getName(), browser.getComponent().getClassName());
        Bundle b = browser.getBundleExtra("intent_data");
        assertEquals("众聚网协议", b.getString("intent_title_name"));
        assertEquals("http://www.shop.example/mobile/agreement", b.getString("intent_weburl"));
    }

    @Test
    public void job13and14_recoverAForgottenPasswordBySms() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_tvForgetpwd);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        type(find, R.id.findpwd_edtPhone, "13900000000");
        click(find, R.id.findpwd_tvGetchecknum);
        toastShown("验证码已发送");
        // Here the countdown is checked after the toast, so it must still read "180 S" once the
        // reply has arrived.
        assertEquals("180 S", ((TextView) find.findViewById(R.id.findpwd_tvGetchecknum)).getText().toString());
        type(find, R.id.findpwd_edtChecknum, sms("13900000000"));
        type(find, R.id.findpwd_edtPwd, "lucky456");
        type(find, R.id.findpwd_edtPassword, "lucky456");
        click(find, R.id.findpwd_tvCheck);
        toastShown("操作成功");
        // Success closes the screen; the password is already reset.
        assertTrue(find.isFinishing());
        // Nothing else is opened after success.
        assertEquals(null, shadowOf(find).getNextStartedActivity());

        // The new password logs in.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // lucky is the account whose password was just reset through 13900000000.
        type(again, R.id.login_edtUsername, "lucky");
        type(again, R.id.login_edtPwd, "lucky456");
        click(again, R.id.login_tvLogin);
        StubServer.idleUntil(again::isFinishing);
    }

    @Test
    public void findPasswordChecksItsInputAndRefusesAWrongCode() throws Exception {
        FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        click(find, R.id.findpwd_tvGetchecknum);
        assertEquals("请先输入手机号", toast());
        type(find, R.id.findpwd_edtPhone, "1380000");
        // The phone format is checked first, even on the submit button, so the short number fails
        // before the other fields matter.
        click(find, R.id.findpwd_tvCheck);
        assertEquals("手机号格式不正确", toast());
        type(find, R.id.findpwd_edtPhone, "13800000000");
        type(find, R.id.findpwd_edtChecknum, "12345");
        type(find, R.id.findpwd_edtPwd, "x1");
        type(find, R.id.findpwd_edtPassword, "x2");
        click(find, R.id.findpwd_tvCheck);
        // Mismatched passwords are refused before the code is checked.
        assertEquals("两次密码不一致", toast());
        type(find, R.id.findpwd_edtPassword, "x1");
        click(find, R.id.findpwd_tvCheck);
        // A five-digit code is refused locally; 999999 has the accepted length, reaches the server
        // and is rejected there.
        assertEquals("请输入正确的验证码", toast());
        type(find, R.id.findpwd_edtChecknum, "999999");
        click(find, R.id.findpwd_tvCheck);
        toastShown("验证码错误");
        // A refused code keeps the screen open.
        assertTrue(!find.isFinishing());
    }
}
