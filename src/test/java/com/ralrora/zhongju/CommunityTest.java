/*
 * Drives the app's community screens through Robolectric against StubServer: the Discovery tab,
 * share lists and share details, comments and replies, invite sharing, posting a won prize with
 * photos, share records, friends and message categories. A fresh server is started before each
 * test and stopped after it, because tests post shares and comments and mark messages read. Each
 * test builds an activity from the intent the app itself would send, waits with
 * StubServer.idleUntil until the server's answer is shown, reads list rows through their adapters
 * and checks the next activity started with next. Tests that need a user call StubServer.login
 * first. openPrize and pickPhoto share the start field and the static photos counter with the
 * tests that call them.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrora.zhongju.activity.AllLuckBaskOrderActivity_;
import com.ralrora.zhongju.activity.BaskOrderActivity_;
import com.ralrora.zhongju.activity.BaskOrderPicActivity_;
import com.ralrora.zhongju.activity.BaskOrderRecordActivity_;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.CommentActivity_;
import com.ralrora.zhongju.activity.DiscloseResultActivity_;
import com.ralrora.zhongju.activity.GoodsDetailsActivity_;
import com.ralrora.zhongju.activity.InviteFriendActivity_;
import com.ralrora.zhongju.activity.LuckBaskOrderActivity_;
import com.ralrora.zhongju.activity.MainBaskOrderActivity;
import com.ralrora.zhongju.activity.MessageActivity_;
import com.ralrora.zhongju.activity.MessageCategoryActicity_;
import com.ralrora.zhongju.activity.MyFriendsActivity_;
import com.ralrora.zhongju.activity.StartBaskorderActivity;
import com.ralrora.zhongju.bean.CommentBean;
import com.ralrora.zhongju.utils.ShareProUtil;
import com.ralrora.zhongju.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/** Jobs 30–34 and 56–60: Discovery, shares with photos, comments, friends and messages. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    /** A fresh server (the seed state) for each test: the tests change shares, comments and messages. */
    @Before
    public void startServer() throws Exception {
        // Every test starts from the seed data, so counts such as one share or four unread
        // messages hold in every test.
        StubServer.start();
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    private static Store store() {
        return StubServer.server.store;
    }

    /**
     * Logged in as LoginActivity leaves it (both cookies, name=value of a server session) and as
     * MineFragment then stores the user (user_id, user_name).
     */

    /** The intent BaseActivity.skipActivity builds: the class, and the bundle under intent_data. */
    private static Intent skip(Class<?> cls, Bundle bundle) {
        // A null bundle is put as a null extra, matching a skip call made without data.
        return new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intent_data", bundle);
    }

    /**
     * Consumes the intent, so the next call sees the following started activity. Returns it so
     * callers can read its extras or build the activity from it.
     */
    private static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /**
     * Builds a new row with no convertView. The row is not attached to the list, but the click
     * listeners the adapter sets on it still work.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Waits for the latest toast to match, since a toast raised by a server answer appears only
     * after the looper runs.
     */
    private static void toast(String expected) throws InterruptedException {
        StubServer.idleUntil(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    // ---- job 30: the Discovery tab ----

    @Test
    public void discoveryTabOpensEachEntry() throws Exception {
        // Checking the search radio button switches MainActivity to the Discovery tab. The list is
        // ready once it holds four entries.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbSearch);
        StubServer.idleUntil(() -> {
            ListView l = (ListView) main.findViewById(R.id.discovery_lv_listview);
            return l != null && l.getAdapter() != null && l.getAdapter().getCount() == 4;
        });
        ListView list = (ListView) main.findViewById(R.id.discovery_lv_listview);
        // Drains the activities started during setup, so each next() below sees only the activity
        // its click started.
        while (shadowOf(main).getNextStartedActivity() != null) { }

        list.performItemClick(null, 0, 0);
        next(main, AllLuckBaskOrderActivity_.class);
        list.performItemClick(null, 1, 0);
        next(main, InviteFriendActivity_.class);
        list.performItemClick(null, 3, 0);
        // The entry at position 3 opens the app's browser with a title and a web URL in the
        // intent_data bundle.
        Bundle web = next(main, BrowserActivity_.class).getBundleExtra("intent_data");
        assertEquals("帮助中心", web.getString("intent_title_name"));
        assertEquals("http://www.shop.example/mobile/help", web.getString("intent_weburl"));
    }

    // ---- job 31: the lucky share lists ----

    @Test
    public void shareListsShowAllSharesAndThoseOfOneGoods() throws Exception {
        AllLuckBaskOrderActivity_ all = Robolectric.buildActivity(AllLuckBaskOrderActivity_.class,
                skip(AllLuckBaskOrderActivity_.class, null)).setup().get();
        ListView list = (ListView) all.findViewById(R.id.luckbaskorder_listv);
        // The seed data holds a single share, so the list settles at one row.
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        View r = row(list, 0);
        assertEquals("幸运星", text(r, R.id.adapter_luckbaskorder_tvName));
        assertEquals("第2期", text(r, R.id.adapter_luckbaskorder_tvPhase));
        assertEquals(store().shares.get(0).descrinfo, text(r, R.id.adapter_luckbaskorder_tvDesc));
        // The comment link shows the share's comment count, one in the seed data.
        assertEquals("评论1", text(r, R.id.adapter_luckbaskorder_tvComment));

        // A goods' detail opens the list of that goods only: g1 has the share, g2 none.
        LuckBaskOrderActivity_ g1 = Robolectric.buildActivity(LuckBaskOrderActivity_.class,
                new Intent(all, LuckBaskOrderActivity_.class).putExtra("goodsId", "g1")).setup().get();
        ListView g1List = (ListView) g1.findViewById(R.id.luckbaskorder_listv);
        StubServer.idleUntil(() -> g1List.getAdapter() != null && g1List.getAdapter().getCount() == 1);
        LuckBaskOrderActivity_ g2 = Robolectric.buildActivity(LuckBaskOrderActivity_.class,
                new Intent(all, LuckBaskOrderActivity_.class).putExtra("goodsId", "g2")).setup().get();
        // g2 has no shares, so the screen shows its empty view instead of rows.
        View empty = g2.findViewById(R.id.null_date_view);
        StubServer.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
    }

    // ---- job 32: a share's detail and its goods' current phase ----

    @Test
    public void shareDetailShowsTheWinAndJoinsTheCurrentPhase() throws Exception {
        AllLuckBaskOrderActivity_ all = Robolectric.buildActivity(AllLuckBaskOrderActivity_.class,
                skip(AllLuckBaskOrderActivity_.class, null)).setup().get();
        ListView list = (ListView) all.findViewById(R.id.luckbaskorder_listv);
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The row is not attached, but its click handler still starts the detail screen.
        row(list, 0).performClick();
        Intent toDetail = next(all, BaskOrderActivity_.class);

        BaskOrderActivity_ detail = Robolectric.buildActivity(BaskOrderActivity_.class, toDetail).setup().get();
        Store.Phase won = store().phases.stream().filter(p -> p.id.equals("p6")).findFirst().get();
        assertEquals("幸运星", text(detail, R.id.baskorder_tv_user));
        assertEquals("智能手机 64G", text(detail, R.id.baskorder_tv_goodsName));
        // The shown lucky number is the phase's luckNo offset by 80000000; a luckNo of 15 shows as
        // "80000015".
        assertEquals(String.valueOf(80000000L + won.luckNo), text(detail, R.id.baskorder_tv_luckNumber));
        assertEquals("5000人次", text(detail, R.id.baskorder_tv_userNumber));
        // The picture area holds one child per picture of the share, two here.
        assertEquals(2, ((android.widget.LinearLayout) detail.findViewById(R.id.baskorder_ll_picview)).getChildCount());
        // The text about the next phase arrives in a later server answer, so the test waits for
        // it.
        StubServer.idleUntil(() -> text(detail, R.id.baskorder_tv_next).equals("第3期正在进行中，立即参与"));

        detail.findViewById(R.id.baskorder_tv_next).performClick();
        // The goods screen opens only after another server answer, so the test waits for a started
        // activity before calling next.
        StubServer.idleUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent toGoods = next(detail, GoodsDetailsActivity_.class);
        // The won phase is p6, while the goods screen opens p1, the phase now running.
        assertEquals("p1", ((com.ralrora.zhongju.bean.GoodsPhaseBean) toGoods.getBundleExtra("intent_data")
                .getParcelable("goodsInfo")).getId());
    }

    // ---- job 33: comments and replies ----

    private CommentActivity_ openComments() throws Exception {
        AllLuckBaskOrderActivity_ all = Robolectric.buildActivity(AllLuckBaskOrderActivity_.class,
                skip(AllLuckBaskOrderActivity_.class, null)).setup().get();
        ListView list = (ListView) all.findViewById(R.id.luckbaskorder_listv);
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // The comment count in a share row opens that share's comments.
        row(list, 0).findViewById(R.id.adapter_luckbaskorder_tvComment).performClick();
        Intent toComments = next(all, CommentActivity_.class);
        CommentActivity_ comments = Robolectric.buildActivity(CommentActivity_.class, toComments).setup().get();
        ListView cl = (ListView) comments.findViewById(R.id.comment_lv_listview);
        // Returns only once at least one comment is listed, so callers can read row 0 at once.
        StubServer.idleUntil(() -> cl.getAdapter() != null && cl.getAdapter().getCount() > 0);
        return comments;
    }

    @Test
    public void commentAndReplyShowUnderTheShare() throws Exception {
        StubServer.login("demo");
        CommentActivity_ comments = openComments();
        ListView list = (ListView) comments.findViewById(R.id.comment_lv_listview);
        assertEquals("恭喜恭喜，沾沾喜气！", text(row(list, 0), R.id.adaptercomment_tv_content));

        type(comments, R.id.comment_et_content, "下一个就是我");
        comments.findViewById(R.id.comment_tv_send).performClick();
        toast("评论成功");
        // The new comment is listed first and the title counts it.
        StubServer.idleUntil(() -> list.getAdapter().getCount() == 2);
        assertEquals("评论(2)", text(comments, R.id.tv_center_title));
        assertEquals("下一个就是我", text(row(list, 0), R.id.adaptercomment_tv_content));

        // 回复 on the older comment, then Enter.
        row(list, 1).findViewById(R.id.adaptercomment_tv_reply).performClick();
        EditText edit = (EditText) comments.findViewById(R.id.comment_et_content);
        assertEquals("回复 演示用户", edit.getHint().toString());
        edit.setText("谢谢");
        // Enter is sent as a key down and a key up; the reply is sent on the key up.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // The title counts replies as comments, while the list keeps two rows because the reply
        // sits under the comment it answers.
        StubServer.idleUntil(() -> text(comments, R.id.tv_center_title).equals("评论(3)"));
        CommentBean answered = (CommentBean) list.getAdapter().getItem(1);
        assertEquals(1, answered.getResComments().size());
        assertEquals("谢谢", answered.getResComments().get(0).getContent());
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void commentChecks() throws Exception {
        // The stored cookie is cleared, so the comment is sent without a session.
        ShareProUtil.getInstance(RuntimeEnvironment.getApplication()).putValue("zhongju_cookie", "");
        CommentActivity_ comments = openComments();
        int before = store().comments.size();
        // 发送 does nothing before anything was typed; Enter on empty text asks for it.
        comments.findViewById(R.id.comment_tv_send).performClick();
        EditText edit = (EditText) comments.findViewById(R.id.comment_et_content);
        // Enter with empty text shows a prompt toast; the send button did nothing before it.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals("请先输入评论内容", ShadowToast.getTextOfLatestToast());
        // Not logged in: the server's answer is shown.
        edit.setText("沙发");
        comments.findViewById(R.id.comment_tv_send).performClick();
        toast("请登录");
        // The comment the server refused must not have been stored.
        assertEquals(before, store().comments.size());
    }

    // ---- job 34: invite friends by sharing ----

    @Test
    public void inviteSharesThroughQqAndWeChat() throws Exception {
        InviteFriendActivity_ invite = Robolectric.buildActivity(InviteFriendActivity_.class,
                skip(InviteFriendActivity_.class, null)).setup().get();
        // The loading view goes away once the invite data has arrived.
        StubServer.idleUntil(() -> invite.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, invite.findViewById(R.id.invitefriend_tv_qq).getVisibility());

        invite.findViewById(R.id.invitefriend_tv_qq).performClick();
        toast("分享成功");
        // Cleared between the two shares, so the second wait cannot match the first toast.
        ShadowToast.reset();
        invite.findViewById(R.id.invitefriend_tv_qqzone).performClick();
        toast("分享成功");

        // WeChat takes the share and comes back through the app's WXEntryActivity.
        invite.findViewById(R.id.invitefriend_tv_weixin).performClick();
        Intent back = next(invite, WXEntryActivity.class);
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, back).create().get();
        // The entry activity finishes as soon as it is created.
        assertTrue(entry.isFinishing());
    }

    // ---- jobs 56 and 57: share a won prize with photos ----

    private StartBaskorderActivity start;

    /**
     * lucky's prizes of p7 and p8 received (待晒单), p6 is shared already; StartBaskorder (from Mine
     * 晒单) → the first prize's picture → MainBaskOrderActivity.
     */
    private MainBaskOrderActivity openPrize(String counter) throws Exception {
        // Setting prizeState to 4 on p7 and p8 under the store's lock makes both prizes ready to
        // share. The pager then shows "1/2".
        synchronized (store()) {
            for (Store.Phase p : store().phases) {
                if (p.id.equals("p7") || p.id.equals("p8")) p.prizeState = 4;
            }
        }
        start = Robolectric.buildActivity(StartBaskorderActivity.class, skip(StartBaskorderActivity.class, null)).setup().get();
        // Kept in the start field so the test can later watch this pager reload after a share is
        // posted.
        StubServer.idleUntil(() -> text(start, R.id.startbaskorder_tvCurrentpage).equals(counter));
        ViewPager vp = (ViewPager) start.findViewById(R.id.startbaskorder_viewp);
        // The pager is measured and laid out at 480x800 by hand, so its first page view is created
        // and can be clicked.
        vp.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        vp.layout(0, 0, 480, 800);
        vp.getChildAt(0).findViewById(R.id.viewpage_baskorder_iv).performClick();
        Intent toMain = next(start, MainBaskOrderActivity.class);
        return Robolectric.buildActivity(MainBaskOrderActivity.class, toMain).setup().get();
    }

    /**
     * Static, so each picked photo gets a new content URI, even across tests.
     */
    private static int photos;

    /** 添加图片 opens the gallery; the picked picture comes back as Android hands it over. */
    private static void pickPhoto(MainBaskOrderActivity a) {
        a.findViewById(R.id.mainbaskorder_tvAddPic).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 PNG is registered with the content resolver under that URI, so the screen can
        // read the picked picture the way it would read a gallery result.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri uri = Uri.parse("content://media/external/images/media/" + (++photos));
        shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void prizeIsSharedWithPhotosAndShowsInTheLists() throws Exception {
        StubServer.login("lucky");
        MainBaskOrderActivity main = openPrize("1/2");
        // The goods name is filled in from the prize that was opened.
        assertFalse(text(main, R.id.mainbaskorder_tvGoodsName).isEmpty());

        type(main, R.id.mainbaskorder_etContent, "话费秒到账，感谢众聚！");
        pickPhoto(main);
        pickPhoto(main);
        assertEquals(2, ((GridView) main.findViewById(R.id.mainbaskorder_gvPics)).getAdapter().getCount());
        // The title bar's right button posts the share.
        main.findViewById(R.id.tv_right_title_layout).performClick();
        toast("晒单成功");
        assertTrue(main.isFinishing());

        // The pager reloads (baskorder_refresh): one prize is left to share.
        StubServer.idleUntil(() -> text(start, R.id.startbaskorder_tvCurrentpage).equals("1/1"));
        Store.Share posted = store().shares.get(store().shares.size() - 1);
        assertEquals("话费秒到账，感谢众聚！", posted.descrinfo);
        // The share's picture field holds one comma-separated URL per uploaded photo. The first
        // URL's path must be one the server stored as an upload.
        String[] pics = posted.picture.split(",");
        assertEquals(2, pics.length);
        assertTrue(store().uploads.containsKey(Uri.parse(pics[0]).getPath()));

        // It is listed first among all shares.
        AllLuckBaskOrderActivity_ all = Robolectric.buildActivity(AllLuckBaskOrderActivity_.class,
                skip(AllLuckBaskOrderActivity_.class, null)).setup().get();
        ListView list = (ListView) all.findViewById(R.id.luckbaskorder_listv);
        // With the new share the list holds two rows, the new one first.
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("话费秒到账，感谢众聚！", text(row(list, 0), R.id.adapter_luckbaskorder_tvDesc));
    }

    @Test
    public void shareChecksTextAndPhoto() throws Exception {
        StubServer.login("lucky");
        MainBaskOrderActivity main = openPrize("1/2");
        main.findViewById(R.id.tv_right_title_layout).performClick();
        // The text is checked first, then the photos. Without both, nothing is sent and the store
        // keeps only the seed share.
        assertEquals("请输入晒单内容", ShadowToast.getTextOfLatestToast());
        type(main, R.id.mainbaskorder_etContent, "好运");
        main.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals("请添加晒单图片", ShadowToast.getTextOfLatestToast());
        assertEquals(1, store().shares.size());
    }

    @Test
    public void chosenPhotoIsReviewedAndDeleted() throws Exception {
        StubServer.login("lucky");
        MainBaskOrderActivity main = openPrize("1/2");
        pickPhoto(main);
        pickPhoto(main);
        GridView grid = (GridView) main.findViewById(R.id.mainbaskorder_gvPics);
        grid.performItemClick(null, 0, 0);
        Intent toPics = next(main, BaskOrderPicActivity_.class);
        // The first path is kept so the test can check that the file is removed after the delete.
        String first = toPics.getBundleExtra("intent_data").getStringArrayList("imagePaths").get(0);

        BaskOrderPicActivity_ pics = Robolectric.buildActivity(BaskOrderPicActivity_.class, toPics).setup().get();
        assertEquals("1/2", text(pics, R.id.baskorderpic_tvCurrentpage));
        pics.findViewById(R.id.title_tvRightTitle).performClick();
        // Deleting asks for confirmation in a dialog; the picture is removed only after the
        // confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        assertEquals("1/1", text(pics, R.id.baskorderpic_tvCurrentpage));
        assertFalse(new File(first).exists());
        // The pager shows only the picture left.
        ViewPager pager = (ViewPager) pics.findViewById(R.id.baskorderpic_viewp);
        assertEquals(1, pager.getChildCount());
        assertNotEquals("file://" + first, pager.getChildAt(0).getTag());
        // The share screen drops the deleted picture (baskorder_pocdel_refresh).
        StubServer.idleUntil(() -> grid.getAdapter().getCount() == 1);
    }

    // ---- job 58: my share records ----

    @Test
    public void myShareRecordsListMyShares() throws Exception {
        StubServer.login("lucky");
        StartBaskorderActivity startScreen = Robolectric.buildActivity(StartBaskorderActivity.class,
                skip(StartBaskorderActivity.class, null)).setup().get();
        // The title bar's right button on the start screen opens the user's share records.
        startScreen.findViewById(R.id.tv_right_title_layout).performClick();
        Intent toRecords = next(startScreen, BaskOrderRecordActivity_.class);
        BaskOrderRecordActivity_ records = Robolectric.buildActivity(BaskOrderRecordActivity_.class, toRecords).setup().get();
        ListView list = (ListView) records.findViewById(R.id.baskorderrecord_listv);
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(store().shares.get(0).descrinfo, text(row(list, 0), R.id.adapter_baskorderrecord_tvDesc));
        row(list, 0).performClick();
        next(records, BaskOrderActivity_.class);
    }

    // ---- job 59: my friends ----

    @Test
    public void friendsShowTheirLatestOrderAndWin() throws Exception {
        StubServer.login("demo");
        MyFriendsActivity_ friends = Robolectric.buildActivity(MyFriendsActivity_.class,
                skip(MyFriendsActivity_.class, null)).setup().get();
        ListView list = (ListView) friends.findViewById(R.id.friends_listv);
        // Row 0 opens the invite screen and row 1 is the friend lucky, whose user id is u2.
        StubServer.idleUntil(() -> list.getAdapter().getCount() == 2);
        // lucky (invited by demo): the goods of the latest order and of the latest win.
        Store s = store();
        Store.Order order = null;
        Store.Phase win = null;
        synchronized (s) {
            for (Store.Order o : s.orders) {
                // With >=, an order paid at the same time as the current pick replaces it, so the
                // last one in the list wins a tie.
                if (o.userId.equals("u2") && (order == null || o.timePay >= order.timePay)) order = o;
            }
            for (Store.Phase p : s.phases) {
                // A phase counts as won by u2 when its state is 0 and its lucky member is u2; the
                // latest by timePub is kept.
                if (p.state == 0 && "u2".equals(p.luckMemberId) && (win == null || p.timePub >= win.timePub)) win = p;
            }
        }
        View r = row(list, 1);
        assertEquals("幸运星", text(r, R.id.adapter_friends_tvName));
        assertEquals(s.goods.get(order.goodsId).name, text(r, R.id.adapter_friends_tvNew));
        assertEquals(s.goodsOf(win).name, text(r, R.id.adapter_friends_tvWinning));

        r.findViewById(R.id.adapter_friends_llWinning).performClick();
        // The result screen opens after a server answer, so the test waits for it before calling
        // next.
        StubServer.idleUntil(() -> shadowOf(friends).peekNextStartedActivity() != null);
        assertEquals(win.id, next(friends, DiscloseResultActivity_.class).getBundleExtra("intent_data").getString("phaseId"));

        list.performItemClick(null, 0, 0);
        next(friends, InviteFriendActivity_.class);
    }

    // ---- job 60: system messages ----

    /** The Mine tab of a new MainActivity, once its message badge shows. */
    private static MainActivity mineTab(String badge) throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbMine);
        // The badge view exists only once the Mine tab is shown, and its count comes from the
        // server, hence the null check inside the wait.
        StubServer.idleUntil(() -> {
            TextView count = (TextView) main.findViewById(R.id.mine_tvMsgCount);
            return count != null && count.getVisibility() == View.VISIBLE && count.getText().toString().equals(badge);
        });
        return main;
    }

    @Test
    public void messagesByCategoryAreMarkedRead() throws Exception {
        Store.User lucky = StubServer.login("lucky");
        // lucky starts with four unread messages.
        MainActivity main = mineTab("4");
        // Drains the activities started during setup, so next() below sees only the message
        // screen.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        main.findViewById(R.id.mine_ivMessage).performClick();
        Intent toCategories = next(main, MessageCategoryActicity_.class);

        MessageCategoryActicity_ categories = Robolectric.buildActivity(MessageCategoryActicity_.class, toCategories).setup().get();
        ListView list = (ListView) categories.findViewById(R.id.messagecategory_listv);
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        assertEquals("中奖消息", text(row(list, 1), R.id.adapter_messagecategory_tv_name));
        assertEquals("恭喜您获得第7期 十元话费卡", text(row(list, 1), R.id.adapter_messagecategory_tv_message));

        // Row 1 is the win-message category, so tapping it opens its three messages.
        list.performItemClick(null, 1, 1);
        Intent toMessages = next(categories, MessageActivity_.class);
        MessageActivity_ messages = Robolectric.buildActivity(MessageActivity_.class, toMessages).setup().get();
        ListView ml = (ListView) messages.findViewById(R.id.message_listv);
        StubServer.idleUntil(() -> ml.getAdapter() != null && ml.getAdapter().getCount() == 3);
        assertEquals("恭喜您获得第7期 十元话费卡", text(row(ml, 0), R.id.adaptermsg_tv_content));

        // The category was marked read once its list was shown: the badge now counts the system message only.
        StubServer.idleUntil(() -> {
            synchronized (store()) {
                return store().messages.stream().filter(m -> m.userId.equals(lucky.id) && !m.read).count() == 1;
            }
        });
        // A new MainActivity must then show "1" on its badge.
        mineTab("1");
    }
}
