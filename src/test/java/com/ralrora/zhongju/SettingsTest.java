/*
 * Robolectric tests that drive the settings screen and each account screen it opens against a stub
 * server, started once for the whole class. Sign-in, taps, typing, toasts, SMS codes and the
 * server's store come from AccountTest helpers. Tests read or change that shared store under its
 * lock and then check both the screen and the server-side record. Some flows start a screen for a
 * result; the test builds that screen from the captured intent and delivers its result back by
 * hand. The clock moves only when a test moves it.
 */
package com.ralrora.zhongju;

import static com.ralrora.zhongju.AccountTest.click;
import static com.ralrora.zhongju.AccountTest.next;
import static com.ralrora.zhongju.AccountTest.signedIn;
import static com.ralrora.zhongju.AccountTest.sms;
import static com.ralrora.zhongju.AccountTest.store;
import static com.ralrora.zhongju.AccountTest.toast;
import static com.ralrora.zhongju.AccountTest.toastShown;
import static com.ralrora.zhongju.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.leiliang.corelib.util.MD5Util;
import com.ralrora.zhongju.activity.BindingPhoneActivity_;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.FeedbackActivity_;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PeopleInfoActivity_;
import com.ralrora.zhongju.activity.SettingActivity_;
import com.ralrora.zhongju.activity.UpdataPayPwdActivity;
import com.ralrora.zhongju.activity.UpdatePwdActivity_;
import com.ralrora.zhongju.activity.UpdateUserinfoActivity_;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.view.MenuItem1;
import com.ralrora.zjsdk.wheel.widget.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** Jobs 4 and 66–75: the settings screen and the account screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * One server serves every test, so its store is shared: each test signs in a user with its own
     * name and number, and the version test puts back the field it replaces.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Robolectric's clock moves only when a test moves it, not with each drawn frame. */
    @Before
    public void framesDoNotMoveTheClock() {
        // A zero frame delay keeps the countdown test exact: one explicit second moves "180 S" to
        // "179 S" and nothing else advances the clock.
        ShadowChoreographer.setFrameDelay(java.time.Duration.ZERO);
    }

    /** Settings as the Mine tab's gear opens it. */
    private static SettingActivity_ settings() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // rows can take clicks at once.
        return Robolectric.buildActivity(SettingActivity_.class).setup().get();
    }

    /** Taps a settings row and shows the screen it opens. */
    private static <T extends Activity> T open(int row, Class<T> cls) {
        // Every call builds a new settings screen, so no state carries over from an earlier open
        // in the same test.
        SettingActivity_ s = settings();
        click(s, row);
        return next(s, cls);
    }

    private static String text(Activity a, int id) {
        // Throws if the id is missing from the layout or is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String right(Activity a, int id) {
        // Settings and profile rows show their values (nickname, sex, cache size) as the
        // right-hand text of a MenuItem1, not in a plain TextView.
        return ((MenuItem1) a.findViewById(id)).getRightText();
    }

    /** Binding is ready once the screen has its login key (user, config, hmac loaded). */
    private static void ready(Activity bind) throws InterruptedException {
        // The session id is whatever follows the first '=' in the stored cookie; for "name=abc" it
        // is "abc", and a cookie with no '=' is used whole because indexOf gives -1.
        String cookie = ShareProUtil.getInstance(bind).getStringValue("snqu_cookie");
        StubServer.idleUntil(() -> {
            // The server writes the session while the test polls, so the read holds the same store
            // lock as the other store reads here.
            synchronized (store()) {
                return store().sessions.get(cookie.substring(cookie.indexOf('=') + 1)).key != null;
            }
        });
        // The key can be present before the screen has run the callbacks posted for it, so the
        // main looper is drained once more.
        ShadowLooper.idleMainLooper();
    }

    private static Dialog dialog() {
        // Returns the most recently shown dialog, which may already be dismissed; the waits below
        // therefore also check isShowing.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void job4_manualVersionCheckOffersANewerVersion() throws Exception {
        // The original version object is kept so the finally block can put it back for the other
        // tests on the shared server.
        JsonObject version = store().version;
        try {
            // A deep copy leaves the original untouched; only version_code 2 and the name "2.0"
            // differ, and the dialog text is checked against that name.
            JsonObject newer = version.deepCopy();
            newer.addProperty("version_code", 2);
            newer.addProperty("version_name", "2.0");
            store().version = newer;
            SettingActivity_ s = settings();
            click(s, R.id.setting_miUpdate);
            // This toast comes straight from the tap, before any reply, so it is read directly
            // rather than waited for.
            assertEquals("正在检测新版本", toast());
            StubServer.idleUntil(() -> dialog() != null && dialog().isShowing());
            assertTrue(((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString().startsWith("发现新版本：2.0"));
            dialog().findViewById(R.id.dialog_confirm).performClick();
            // Confirming the dialog opens the version's link with ACTION_VIEW.
            Intent view = shadowOf(s).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(newer.get("link").getAsString(), view.getData().toString());
        } finally {
            store().version = version;
        }
    }

    @Test
    public void versionCheckSaysLatestWhenTheServerHasNoNewer() throws Exception {
        // With the server's own version left in place, the check ends with the latest-version
        // toast.
        click(settings(), R.id.setting_miUpdate);
        toastShown("已是最新版本");
    }

    @Test
    public void job66_editNicknameAndSex() throws Exception {
        // The stub server's nickname is the user name followed by "昵称", which is what the wait
        // below matches.
        Store.User u = signedIn("profile", "pw1234", "13633334444");
        PeopleInfoActivity_ info = open(R.id.setting_miPeopleinfo, PeopleInfoActivity_.class);
        StubServer.idleUntil(() -> "profile昵称".equals(right(info, R.id.peopleinfo_nickname)));
        assertEquals("男", right(info, R.id.peopleinfo_sex));

        click(info, R.id.peopleinfo_nickname);
        // The nickname editor is started for a result; Robolectric does not launch it, so it is
        // built from the captured intent.
        ShadowActivity.IntentForResult asked = shadowOf(info).getNextStartedActivityForResult();
        UpdateUserinfoActivity_ nick = Robolectric.buildActivity(UpdateUserinfoActivity_.class, asked.intent).setup().get();
        assertEquals("profile昵称", text(nick, R.id.updateuserinfo_edt));
        // An empty nickname is refused on the spot with a toast, and the editor stays open until a
        // non-empty one is saved.
        type(nick, R.id.updateuserinfo_edt, "");
        click(nick, R.id.btnRight);
        assertEquals("昵称不能为空", toast());
        type(nick, R.id.updateuserinfo_edt, "小明");
        click(nick, R.id.btnRight);
        assertTrue(nick.isFinishing());
        // The editor's result code and intent are handed back by hand, and the profile row shows
        // the new nickname at once.
        shadowOf(info).receiveResult(asked.intent, shadowOf(nick).getResultCode(), shadowOf(nick).getResultIntent());
        assertEquals("小明", right(info, R.id.peopleinfo_nickname));

        click(info, R.id.peopleinfo_sex);
        Dialog picker = dialog();
        ((WheelView) picker.findViewById(R.id.digsingle_wheelView)).setCurrentItem(1);
        picker.findViewById(R.id.digsingle_submitView).performClick();
        assertEquals("女", right(info, R.id.peopleinfo_sex));

        // One save sends both the nickname and the sex; the server record is checked only after
        // the success toast.
        click(info, R.id.tv_right_title_layout);
        toastShown("修改成功");
        assertEquals("小明", u.nickname);
        assertEquals("2", u.sex);
    }

    @Test
    public void job67_changeTheAvatarFromTheGallery() throws Exception {
        Store.User u = signedIn("avatar", "pw1234", "13633335555");
        // External storage is marked mounted so the avatar flow can use files under it, as the
        // photo and the crop output here do.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PeopleInfoActivity_ info = open(R.id.setting_miPeopleinfo, PeopleInfoActivity_.class);
        StubServer.idleUntil(() -> info.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        click(info, R.id.peopleinfo_ivHead);
        dialog().findViewById(R.id.select_pics_layout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Picking uses request code 100 and cropping uses 102, so each result reaches the right
        // branch.
        assertEquals(100, pick.requestCode);

        // The gallery hands back a picture; the crop app then writes its 128x128 output where asked.
        File photo = new File(Environment.getExternalStorageDirectory(), "DCIM/photo.png");
        photo.getParentFile().mkdirs();
        // The same decoded bytes serve as the gallery picture and as the crop app's output file.
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC");
        Files.write(photo.toPath(), png);
        // Returning the picked file's URI makes the screen ask for a crop straight away.
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(102, crop.requestCode);
        // EXTRA_OUTPUT names the file the screen will read, so the test fills it as the crop app
        // would.
        Uri out = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream o = new FileOutputStream(out.getPath())) {
            o.write(png);
        }
        // The crop result carries no data; the screen reads the output file and uploads it.
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, null);

        toastShown("修改成功");
        // The avatar URL is the server base plus "/upload/avatar-" and the user id, and the
        // uploaded bytes are stored under the path after the host.
        assertTrue(u.avatar.startsWith("http://www.shop.example/upload/avatar-" + u.id));
        synchronized (store()) {
            assertTrue(store().uploads.get(u.avatar.substring("http://www.shop.example".length())).length > 0);
        }
    }

    @Test
    public void profileChangeWithAnExpiredSessionGoesBackToLogin() throws Exception {
        signedIn("expired", "pw1234", "13633336666");
        PeopleInfoActivity_ info = open(R.id.setting_miPeopleinfo, PeopleInfoActivity_.class);
        StubServer.idleUntil(() -> "expired昵称".equals(right(info, R.id.peopleinfo_nickname)));
        synchronized (store()) {
            // With every session gone, the saved cookie no longer matches any session, so the next
            // request is refused as timed out.
            store().sessions.clear();
        }
        click(info, R.id.tv_right_title_layout);
        toastShown("当前登录状态已超时，请重新登录");
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        // The cookie stored under this key is left empty after the forced logout.
        assertEquals("", ShareProUtil.getInstance(info).getStringValue("zhongju_cookie"));
    }

    @Test
    public void job68_changeTheLoginPasswordBySms() throws Exception {
        Store.User u = signedIn("repwd", "old123", "13655556666");
        UpdatePwdActivity_ pwd = open(R.id.setting_miUpdatePwd, UpdatePwdActivity_.class);
        // The phone is masked to its first two and last three digits: 13655556666 shows as
        // "13******666".
        StubServer.idleUntil(() -> "13******666".equals(text(pwd, R.id.updatepwd_tvPhone)));
        click(pwd, R.id.updatepwd_tvGetCode);
        toastShown("验证码已发送");
        // The send button turns into a 180-second countdown as soon as the code is sent.
        assertEquals("180 S", text(pwd, R.id.updatepwd_tvGetCode));
        // sms returns the code the stub server sent to that number.
        type(pwd, R.id.updatepwd_etCode, sms("13655556666"));
        type(pwd, R.id.updatepwd_etNewPwd, "new456");
        type(pwd, R.id.updatepwd_etPassword, "new456");
        click(pwd, R.id.updatepwd_btnSubmit);
        toastShown("修改成功");
        assertTrue(pwd.isFinishing());
        // The stored hash is the MD5 of the user name joined to the new password, here "repwd" +
        // "new456".
        assertEquals(MD5Util.encode("repwdnew456", true), u.pwdMd5);
    }

    @Test
    public void passwordChangeChecksItsInputAndRefusesAWrongCode() throws Exception {
        signedIn("repwd2", "old123", "13655557777");
        UpdatePwdActivity_ pwd = open(R.id.setting_miUpdatePwd, UpdatePwdActivity_.class);
        StubServer.idleUntil(() -> "13******777".equals(text(pwd, R.id.updatepwd_tvPhone)));
        // The local checks run in order: missing code, wrong code length ("123" fails, "123456"
        // passes), then mismatched passwords.
        click(pwd, R.id.updatepwd_btnSubmit);
        assertEquals("请先输入验证码", toast());
        type(pwd, R.id.updatepwd_etCode, "123");
        click(pwd, R.id.updatepwd_btnSubmit);
        assertEquals("请输入正确的验证码", toast());
        type(pwd, R.id.updatepwd_etCode, "123456");
        type(pwd, R.id.updatepwd_etNewPwd, "a1");
        type(pwd, R.id.updatepwd_etPassword, "a2");
        click(pwd, R.id.updatepwd_btnSubmit);
        assertEquals("两次密码不一致", toast());
        type(pwd, R.id.updatepwd_etPassword, "a1");
        click(pwd, R.id.updatepwd_btnSubmit);
        // All local checks pass, but no code was sent to this user, so the server refuses it and
        // the screen stays open.
        toastShown("验证码错误");
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void passwordChangeNeedsABoundMobile() throws Exception {
        // A user with no mobile gets a warning as soon as the screen loads, and again on the
        // send-code button.
        signedIn("nomobile", "old123", null);
        UpdatePwdActivity_ pwd = open(R.id.setting_miUpdatePwd, UpdatePwdActivity_.class);
        StubServer.idleUntil(() -> "请先绑定手机号".equals(toast()));
        click(pwd, R.id.updatepwd_tvGetCode);
        assertEquals("请先绑定手机号", toast());
    }

    @Test
    public void job69_bindAMobileNumber() throws Exception {
        Store.User u = signedIn("binder", "bind123", null);
        BindingPhoneActivity_ bind = open(R.id.setting_miSetphone, BindingPhoneActivity_.class);
        // The user waits for the loading view to go.
        StubServer.idleUntil(() -> bind.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        // An unused number sends the code with no confirmation dialog.
        type(bind, R.id.bindingphone_et_phone, "13622223333");
        click(bind, R.id.bindingphone_btn_getcode);
        toastShown("验证码已发送");
        type(bind, R.id.bindingphone_et_code, sms("13622223333"));
        type(bind, R.id.bindingphone_et_pwd, "bind123");
        click(bind, R.id.bindingphone_btn_submit);
        toastShown("操作成功");
        assertTrue(bind.isFinishing());
        assertEquals("13622223333", u.mobile);
    }

    @Test
    public void bindingAsksAboutANumberOfAnotherAccountAndRefusesAWrongPassword() throws Exception {
        Store.User u = signedIn("binder2", "bind123", null);
        BindingPhoneActivity_ bind = open(R.id.setting_miSetphone, BindingPhoneActivity_.class);
        // The send-code request needs the login key, so the test waits for it before tapping.
        ready(bind);
        click(bind, R.id.bindingphone_btn_getcode);
        assertEquals("请先输入手机号", toast());
        // Ten digits fails the format check; the eleven-digit number below passes it.
        type(bind, R.id.bindingphone_et_phone, "1380000000");
        click(bind, R.id.bindingphone_btn_getcode);
        assertEquals("手机号格式不正确", toast());
        type(bind, R.id.bindingphone_et_phone, "13800000000");
        click(bind, R.id.bindingphone_btn_getcode);
        StubServer.idleUntil(() -> dialog() != null && dialog().isShowing());
        // A number already bound to another account brings up a confirmation naming that account;
        // the code is sent only after confirming.
        assertEquals("该手机号码已在“演示用户”上绑定，是否继续绑定？", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
        dialog().findViewById(R.id.dialog_confirm).performClick();
        toastShown("验证码已发送");
        type(bind, R.id.bindingphone_et_code, sms("13800000000"));
        type(bind, R.id.bindingphone_et_pwd, "wrong");
        click(bind, R.id.bindingphone_btn_submit);
        // A wrong login password blocks the binding, so the user's mobile stays null.
        toastShown("密码错误");
        assertNull(u.mobile);
    }

    @Test
    public void job70_payPasswordCodeCountsDown() {
        // No sign-in and no server wait: the countdown starts on the tap itself and the label
        // stays unclickable while it runs.
        UpdataPayPwdActivity pay = open(R.id.setting_miUpdatePaypwd, UpdataPayPwdActivity.class);
        click(pay, R.id.updatepaypwd_tvGetchecknum);
        assertEquals("180 S", text(pay, R.id.updatepaypwd_tvGetchecknum));
        assertFalse(pay.findViewById(R.id.updatepaypwd_tvGetchecknum).isClickable());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("179 S", text(pay, R.id.updatepaypwd_tvGetchecknum));
        // Another 180 seconds runs the countdown past zero, so the label resets and the button can
        // be tapped again.
        ShadowLooper.idleMainLooper(180, TimeUnit.SECONDS);
        assertEquals("重新获取", text(pay, R.id.updatepaypwd_tvGetchecknum));
        assertTrue(pay.findViewById(R.id.updatepaypwd_tvGetchecknum).isClickable());
    }

    @Test
    public void job71_helpCentre() throws Exception {
        SettingActivity_ s = settings();
        click(s, R.id.setting_miHelp);
        // The browser opens only after a reply, so the poll peeks at the intent and leaves it for
        // the get that follows.
        StubServer.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent i = shadowOf(s).getNextStartedActivity();
        assertEquals(BrowserActivity_.class.getName(), i.getComponent().getClassName());
        // Title and address travel in a bundle under "intent_data", not as top-level extras.
        Bundle b = i.getBundleExtra("intent_data");
        assertEquals("帮助中心", b.getString("intent_title_name"));
        assertEquals("http://www.shop.example/mobile/help", b.getString("intent_weburl"));
    }

    @Test
    public void job72_sendFeedback() throws Exception {
        Store.User u = signedIn("feedback", "pw1234", null);
        FeedbackActivity_ fb = open(R.id.setting_miFeedback, FeedbackActivity_.class);
        click(fb, R.id.tv_right_title);
        // The fields are checked in order: nickname, then email, then content, one toast per
        // missing field.
        assertEquals("请先输入昵称", toast());
        type(fb, R.id.feedback_et_nikeName, "小明");
        click(fb, R.id.tv_right_title);
        assertEquals("请先输入邮箱", toast());
        type(fb, R.id.feedback_et_email, "a@b.example");
        click(fb, R.id.tv_right_title);
        assertEquals("请先输入反馈内容", toast());
        type(fb, R.id.feedback_et_content, "希望多上新品");
        click(fb, R.id.tv_right_title);
        toastShown("感谢您的反馈");
        assertTrue(fb.isFinishing());
        synchronized (store()) {
            // The newest feedback is at the end of the list and is read under the store lock.
            java.util.Map<String, String> last = store().advices.get(store().advices.size() - 1);
            assertEquals(u.id, last.get("user_id"));
            assertEquals("希望多上新品", last.get("content"));
        }
    }

    @Test
    public void job73_callCustomerService() {
        SettingActivity_ s = settings();
        click(s, R.id.setting_miService);
        // Confirming the dialog places an ACTION_CALL to the customer-service number from the
        // app's resources.
        assertEquals("确定拨打客户热线吗？", ((TextView) dialog().findViewById(R.id.dialog_message)).getText().toString());
        dialog().findViewById(R.id.dialog_confirm).performClick();
        Intent call = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + s.getString(R.string.custom_service), call.getData().toString());
    }

    @Test
    public void job74_clearTheCacheShowingItsSize() throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), "ZhongJuCache/headCache");
        dir.mkdirs();
        // 1 MiB in headCache plus 512 KiB in its parent folder gives the "(1.50M)" shown, so the
        // size covers the whole cache tree.
        Files.write(new File(dir, "a.png").toPath(), new byte[1024 * 1024]);
        Files.write(new File(dir.getParentFile(), "b.dat").toPath(), new byte[512 * 1024]);
        SettingActivity_ s = settings();
        assertEquals("(1.50M)", right(s, R.id.setting_miCache));
        click(s, R.id.setting_miCache);
        assertEquals("清理完成", toast());
        // After clearing, the row is recalculated and reads "(0.00M)".
        assertEquals("(0.00M)", right(s, R.id.setting_miCache));
    }

    @Test
    public void job75_logOut() throws Exception {
        signedIn("leaver", "pw1234", null);
        // Logout is started from the Mine tab's gear, so that tab's reaction can be checked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbMine);
        StubServer.idleUntil(() -> "leaver昵称".equals(text(main, R.id.mine_tvUsername)));
        click(main, R.id.mine_ivSetting);
        SettingActivity_ s = next(main, SettingActivity_.class);
        click(s, R.id.setting_tv_logout);
        assertTrue(s.isFinishing());
        // Settings finishes on logout; draining the looper lets the Mine tab update.
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, main.findViewById(R.id.mine_ll_loginView).getVisibility());
        // No login screen is started; the Mine tab shows its login view instead, and the saved
        // cookie and user id are cleared.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("", ShareProUtil.getInstance(main).getStringValue("snqu_cookie"));
        assertEquals("", ShareProUtil.getInstance(main).getStringValue("user_id"));
    }
}
