/*
 * Drives the app's screens under Robolectric against a stub HTTP server whose in-memory Store each
 * test seeds or changes, then checks what the screens show and which activity each tap starts. A
 * new server is started before every test and stopped after it, and the store field is taken from
 * it each time. Answers arrive asynchronously, so the helpers poll with StubServer.idleUntil until
 * a list has rows or an intent has been started. next reads an intent that must already have been
 * started. drag, swipe and loadMore build touch gestures, and detail and search reach a goods
 * detail or the search screen the way a user would. Store changes are made inside synchronized
 * (store) blocks.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.CountDetailActivity_;
import com.ralrora.zhongju.activity.DiscloseResultActivity_;
import com.ralrora.zhongju.activity.GoodsDetailsActivity_;
import com.ralrora.zhongju.activity.NoticeActivity_;
import com.ralrora.zhongju.activity.SearchActivity;
import com.ralrora.zhongju.activity.SearchResultActivity;
import com.ralrora.zhongju.activity.WinningActivity_;
import com.ralrora.zhongju.dialog.NoticeDialog;
import com.ralrora.zhongju.view.CardSlidePanel;
import com.ralrora.zhongju.view.RefreshLayout;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

/**
 * Jobs 5, 6, 15-18, 20, 22-29 and their rules: start-up notice and wins, the Home tab, a goods' detail, a member's
 * profile, search, draw results and how a number is drawn, past draws, picture details, sharing, no network.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Store of the server started for the current test; it is reassigned before every test.
     */
    private Store store;

    @Before
    public void startServer() throws Exception {
        // The returned store is what tests edit to seed data before the app asks for it.
        store = StubServer.start().store;
    }

    @After
    public void stopServer() {
        // Runs after every test, even one that throws, so each test's server is stopped before the
        // next starts.
        StubServer.stop();
    }

    /**
     * Casts the found view to TextView, so an id that is not a text view fails with
     * ClassCastException and a missing id fails with NullPointerException.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Same lookup as the Activity version, but inside one row or card view.
     */
    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Asks the adapter for a new view with no recycled convertView, so the text reflects the
     * adapter's current data whether or not the list has laid that row out.
     */
    static View row(ListView lv, int pos) {
        return lv.getAdapter().getView(pos, null, lv);
    }

    /**
     * Takes the next recorded start off the activity's shadow queue and fails at once if nothing
     * was started, so use it only where the tap starts the activity synchronously.
     */
    static Intent next(Activity a, Class<?> expected) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    /**
     * The one-element array lets the lambda keep the intent it took; each call to
     * getNextStartedActivity removes that intent from the queue, so reading again after the poll
     * would return the one after it or null.
     */
    static Intent waitNext(Activity a, Class<?> expected) throws InterruptedException {
        Intent[] i = new Intent[1];
        StubServer.idleUntil(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), i[0].getComponent().getClassName());
        return i[0];
    }

    /**
     * setup() takes the activity through create, start and resume with the given intent, so extras
     * from next or waitNext reach the screen under test.
     */
    static <T extends Activity> T open(Class<T> cls, Intent i) {
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /**
     * Polls until the view exists, has an adapter and holds at least the given number of rows;
     * callers that need an exact count assert it afterwards.
     */
    static ListView loaded(Activity a, int id, int rows) throws InterruptedException {
        StubServer.idleUntil(() -> a.findViewById(id) != null && ((ListView) a.findViewById(id)).getAdapter() != null
                && ((ListView) a.findViewById(id)).getAdapter().getCount() >= rows);
        return (ListView) a.findViewById(id);
    }

    static void click(ListView lv, int pos) {
        // Passes pos as both position and id, and hands the item-click listener a freshly built
        // row view.
        lv.performItemClick(row(lv, pos), pos, pos);
    }

    /** A finger moving from y0 to y1 over v. */
    static void drag(View v, float y0, float y1) {
        // DOWN at x 100, ten MOVEs 20 ms apart that each cover a tenth of the distance, and UP at
        // 220 ms; for 400 to 100 the MOVEs fall at y 370, 340, …, 100.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
        for (int k = 1; k <= 10; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * k / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 100, y1, 0));
        // Lets delayed messages up to one second run, so animations and loads started by the
        // gesture get going.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The pull-to-refresh spinner has moved into place; its end-of-animation callback, which a
        // drawn frame makes on a device and Robolectric does not, is made here.
        if (v instanceof ViewGroup) {
            for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) {
                View child = ((ViewGroup) v).getChildAt(k);
                // The spinner is matched by simple class name, and only a visible one is ended, so
                // a drag that started no refresh fires nothing.
                if (child.getClass().getSimpleName().equals("CircleImageView") && child.getVisibility() == View.VISIBLE) {
                    try {
                        // onAnimationEnd is protected on View, hence the reflective lookup and
                        // setAccessible; invoke still dispatches to the child's own override.
                        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
                        end.setAccessible(true);
                        end.invoke(child);
                    } catch (ReflectiveOperationException e) {
                        // Any reflection failure fails the test instead of letting the refresh
                        // silently not finish.
                        throw new AssertionError(e);
                    }
                }
            }
        }
    }

    /** Load-more as the user does it: scroll to the end of the list and push it up. */
    static void loadMore(RefreshLayout refresh, ListView lv) {
        // Selecting the last row puts the list at its end, which is where an upward pull reaches
        // the refresh layout's load-more.
        lv.setSelection(lv.getAdapter().getCount() - 1);
        // Idles so the selection is applied before the drag starts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Moving the finger from y 400 up to 100 is the push-up gesture.
        drag(refresh, 400, 100);
    }

    /**
     * Linear search over the store's phases by id; an unknown id gives null, and callers then fail
     * when reading its fields.
     */
    Store.Phase phase(String id) {
        for (Store.Phase p : store.phases) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    MainActivity main() {
        // A new MainActivity each call, so every call repeats the start-up requests that the
        // notice and win tests watch for.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    // ---- job 5

    @Test
    public void startupNoticeOpensItsPageAndTheDiscoveryTab() throws Exception {
        // One notice with show 1, type 2 and an html link, which this test expects to open as
        // NoticeActivity rather than as a dialog.
        store.notices = JsonParser.parseString("[{\"show\":1,\"type\":\"2\",\"picture\":\"http://static.shop.example/img/notice.png\","
                + "\"show_type\":\"html\",\"content\":\"新品公告\",\"link\":\"http://www.shop.example/mobile/notice\"}]").getAsJsonArray();
        MainActivity main = main();
        // waitNext because the notice page is started only after the notices have been fetched.
        NoticeActivity_ notice = open(NoticeActivity_.class, waitNext(main, NoticeActivity_.class));
        notice.findViewById(R.id.notice_btn_detail).performClick();
        Intent browser = next(notice, BrowserActivity_.class);
        // The browser's title comes from the notice's content and its URL from its link.
        assertEquals("新品公告", browser.getBundleExtra("intent_data").getString("intent_title_name"));
        assertEquals("http://www.shop.example/mobile/notice", browser.getBundleExtra("intent_data").getString("intent_weburl"));
        // Opening the browser also finishes the notice page.
        assertTrue(notice.isFinishing());
        // Runs what the main looper has pending, after which the main screen's radio group has
        // main_rbSearch checked, the tab the test name calls discovery.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.main_rbSearch, ((RadioGroup) main.findViewById(R.id.main_rp)).getCheckedRadioButtonId());
    }

    @Test
    public void startupNoticeOfTypeOneIsADialogThatCloses() throws Exception {
        // Only the second entry has show 1; it is type 1, which the test expects to come up as a
        // NoticeDialog instead of the notice page.
        store.notices = JsonParser.parseString("[{\"show\":0,\"type\":\"2\"},{\"show\":1,\"type\":\"1\",\"picture\":\"http://static.shop.example/img/notice.png\","
                + "\"show_type\":\"text\",\"content\":\"维护通知\"}]").getAsJsonArray();
        main();
        // Polls because the dialog is shown only after the notices arrive.
        StubServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The close button dismisses the dialog at once, with no looper idling needed before the
        // check.
        dialog.findViewById(R.id.notice_btn_close).performClick();
        assertFalse(dialog.isShowing());
    }

    // ---- job 6

    @Test
    public void newWinIsShownOnceAndMarkedSeen() throws Exception {
        // u2 is the member whose login name is "lucky", as the login below shows.
        Store.User lucky = store.users.get("u2");
        Store.Phase p5 = phase("p5");
        synchronized (store) {
            // lucky buys the last 4 shares of 十元话费卡 phase 8: all 10 codes are lucky's, so lucky wins.
            store.addOrder(lucky, p5, 4, Store.now());
        }
        // Logging in as that member makes the start-up win check return the phase just drawn.
        StubServer.login("lucky");
        MainActivity main = main();
        // The win page is started by MainActivity itself once its start-up requests are answered.
        WinningActivity_ win = open(WinningActivity_.class, waitNext(main, WinningActivity_.class));
        ListView lv = loaded(win, R.id.winning_lv, 1);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("十元话费卡", text(row(lv, 0), R.id.item_winning_tvName));
        assertEquals("第8期", text(row(lv, 0), R.id.item_winning_tvPhase));
        // Waits for the store to record p5's win as checked before starting again, so the second
        // start sees it as already shown.
        StubServer.idleUntil(() -> p5.luckChecked);
        // The next start tells nothing more.
        MainActivity again = main();
        // The category list reaching 2 rows is used as a sign that the second start's loads have
        // come back.
        loaded(again, R.id.main_listvHide, 2);
        // Idles until the stub server has answered what was asked, so a win page, had one been
        // started, would already be on the queue.
        StubServer.idleUntilAnswered();
        Intent i = shadowOf(again).getNextStartedActivity();
        // Something else, such as a notice page, may still be started; only the win page is ruled
        // out.
        assertTrue(i == null || !WinningActivity_.class.getName().equals(i.getComponent().getClassName()));
    }

    // ---- jobs 15, 16

    /** 15 more goods in progress, less popular and older than the seed's, so the hot list has a second page. */
    void addGoods() {
        // Adds goods x1 to x15, all in category "2", each with one phase px1 to px15 at phase 1,
        // price 100 and minimum 1.
        synchronized (store) {
            for (int i = 1; i <= 15; i++) {
                Store.Goods g = new Store.Goods();
                g.id = "x" + i;
                g.name = "测试商品" + i;
                g.categoryId = "2";
                g.picture = "http://static.shop.example/img/x" + i + ".png";
                g.pictures = new String[]{g.picture};
                store.goods.put(g.id, g);
                Store.Phase p = new Store.Phase();
                p.id = "px" + i;
                p.goodsId = g.id;
                p.phase = 1;
                p.price = 100;
                p.priceMin = 1;
                // itime lies 400 * 3600 before Store.now(), which the comment above counts as
                // older than the seed's phases.
                p.itime = Store.now() - 400 * 3600;
                store.phases.add(p);
            }
        }
    }

    @Test
    public void homeShowsHotNewAndSoonAsCardsOrListWithRefreshAndLoadMore() throws Exception {
        addGoods();
        int live = 0;
        // Summing state counts the phases in progress, given that a sold-out phase reads 0, as the
        // draw test shows; all is the full list length expected once both pages are in.
        for (Store.Phase p : store.phases) live += p.state;
        MainActivity main = main();
        // The card stack: its top card is the most popular goods.
        CardSlidePanel cards = (CardSlidePanel) main.findViewById(R.id.homepageitem_cardSlidpanel);
        // The top card is the panel's last child, because later children draw over earlier ones.
        View top = cards.getChildAt(cards.getChildCount() - 1);
        // top is taken once and polled, because the panel rebinds text on the same child views
        // instead of replacing them.
        StubServer.idleUntil(() -> "智能手机 64G".equals(text(top, R.id.adapter_dragview_tvGoodsName)));
        assertEquals("剩余：3800人次", text(top, R.id.adapter_dragview_tvRemainPrice));
        assertEquals("1元众聚", text(top, R.id.adapter_dragview_tvYiyuanzj));

        // As a list, 20 a page; pushing up at its end loads the rest.
        main.findViewById(R.id.homepage_ivShowWay).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.homepageitem_llList).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.homepageitem_llCard).getVisibility());
        // The first page holds 20 rows, fewer than the total after addGoods, so a second page
        // exists.
        ListView lv = loaded(main, R.id.homepageitem_listv, 20);
        assertEquals(20, lv.getAdapter().getCount());
        RefreshLayout refresh = (RefreshLayout) main.findViewById(R.id.homepageitem_refresh);
        loadMore(refresh, lv);
        int all = live;
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == all);
        // Once both pages have loaded, 测试商品15 is the last row of the hot list.
        assertEquals("测试商品15", text(row(lv, all - 1), R.id.adapter_homepagei_tvGoodsName));

        // Ending soon: the fewest shares left first.
        main.findViewById(R.id.homepage_rbSoon).performClick();
        // Ending soon puts 十元话费卡 first: phase 8 has 6 of its 10 shares sold, so 4 remain, the
        // fewest of any phase in progress.
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == 20 && "十元话费卡".equals(text(row(lv, 0), R.id.adapter_homepagei_tvGoodsName)));
        assertEquals("剩余：4人次", text(row(lv, 0), R.id.adapter_homepagei_tvRemainPrice));
        // Newest: the phase opened last first.
        main.findViewById(R.id.homepage_rbNew).performClick();
        // Newest order: 十元话费卡 first and 机械键盘 second; polling on row 1 waits out the old tab's
        // rows.
        StubServer.idleUntil(() -> lv.getAdapter().getCount() > 1 && "机械键盘".equals(text(row(lv, 1), R.id.adapter_homepagei_tvGoodsName)));
        assertEquals("十元话费卡", text(row(lv, 0), R.id.adapter_homepagei_tvGoodsName));

        // Pulling down reloads: a sale made meanwhile shows, with its buyer.
        main.findViewById(R.id.homepage_rbHot).performClick();
        // Back on hot; waiting for 智能手机 64G at the top keeps the pull below from racing the tab
        // reload.
        StubServer.idleUntil(() -> lv.getAdapter().getCount() > 1 && "智能手机 64G".equals(text(row(lv, 0), R.id.adapter_homepagei_tvGoodsName)));
        synchronized (store) {
            // u1, shown as 演示用户, buys 5 shares of 机械键盘; its remaining count then falls from 500 to
            // the 495 checked after the reload.
            store.addOrder(store.users.get("u1"), phase("p4"), 5, Store.now());
        }
        // Scrolling to the top makes the downward drag reach the pull-to-refresh instead of
        // scrolling the list.
        lv.setSelection(0);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A downward drag from y 100 to 700 is the pull-down that reloads.
        drag(refresh, 100, 700);
        // rowOf is computed again on each poll because the reload may change where 机械键盘 sits.
        StubServer.idleUntil(() -> rowOf(lv, "机械键盘") >= 0 && text(row(lv, rowOf(lv, "机械键盘")), R.id.adapter_homepagei_tvRemainPrice).equals("剩余：495人次"));
        assertEquals("演示用户", text(row(lv, rowOf(lv, "机械键盘")), R.id.adapter_homepagei_tvPeople));
    }

    /** A finger flinging the top card of v to the right. */
    static void swipe(View v) {
        // DOWN at (10, 100), then three MOVEs each a quarter of the panel's width further right,
        // and UP at three quarters after 80 ms; on a 400-pixel panel x goes 110, 210, 310.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
        for (int k = 1; k <= 3; k++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, 10 + k * v.getWidth() / 4, 100, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 10 + 3 * v.getWidth() / 4, 100, 0));
        // Gives the fling and the card's return to the stack up to a second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    @Test
    public void cardsSwipeThroughThePageAndStartOverAfterItsLastCard() throws Exception {
        addGoods();
        MainActivity main = main();
        CardSlidePanel cards = (CardSlidePanel) main.findViewById(R.id.homepageitem_cardSlidpanel);
        View top = cards.getChildAt(cards.getChildCount() - 1);
        ListView lv = loaded(main, R.id.homepageitem_listv, 20);
        // After k swipes the top card shows row k of the list's first page, so the stack follows
        // the hot list order.
        for (int k = 1; k < 20; k++) {
            swipe(cards);
            assertEquals(text(row(lv, k), R.id.adapter_homepagei_tvGoodsName), text(top, R.id.adapter_dragview_tvGoodsName));
        }
        // The twentieth swipe passes the page's last card, and the stack starts over at the first
        // row instead of showing the second page.
        swipe(cards);
        assertEquals("智能手机 64G", text(top, R.id.adapter_dragview_tvGoodsName));
    }

    /**
     * Builds each row in turn and returns the first index whose name matches, or -1; callers that
     * pass -1 to row fail inside the adapter.
     */
    static int rowOf(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (name.equals(text(row(lv, i), R.id.adapter_homepagei_tvGoodsName))) return i;
        }
        return -1;
    }

    // ---- job 17

    @Test
    public void tickerShowsTheLatestWinnerAndOpensTheResult() throws Exception {
        MainActivity main = main();
        TextView name = (TextView) main.findViewById(R.id.homepage_tvPrizeName);
        // Polls until the ticker text names 幸运星 and 十元话费卡, the winner of the seed's latest draw.
        StubServer.idleUntil(() -> "恭喜 幸运星 获得十元话费卡".equals(name.getText().toString()));
        assertTrue(text(main, R.id.homepage_tvPrizeTime).startsWith("揭晓时间："));
        main.findViewById(R.id.homepage_rlPrize).performClick();
        Intent i = next(main, DiscloseResultActivity_.class);
        // The ticker opens the result of p8, the phase that text names.
        assertEquals("p8", i.getBundleExtra("intent_data").getString("phaseId"));
    }

    // ---- jobs 24, 25

    @Test
    public void resultsTabFiltersByCategoryAndOpensAResult() throws Exception {
        MainActivity main = main();
        // Waits for one row more than the store's categories, so position 1, clicked below, is the
        // first row after that extra one.
        ListView categories = loaded(main, R.id.main_listvHide, 1 + store.categories.size());
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbSoonPublish);
        ListView lv = loaded(main, R.id.soonpublish_listv, 3);
        assertEquals(3, lv.getAdapter().getCount());
        View first = row(lv, 0);
        assertEquals("十元话费卡", text(first, R.id.adaptersoonpublish_tv_goodsname));
        assertEquals("7", text(first, R.id.adaptersoonpublish_tv_number));
        // Lucky numbers are shown as 80000000 plus luckNo; the draw test shows luckNo is sum %
        // price + 1, so for a price of 10 the shown number runs from 80000001 to 80000010.
        assertEquals(String.valueOf(80000000L + phase("p8").luckNo), text(first, R.id.adaptersoonpublish_tv_luck));
        assertEquals("幸运星", text(first, R.id.adaptersoonpublish_tv_name));
        assertEquals("10次", text(first, R.id.adaptersoonpublish_tv_count));

        // 选择分类 → 手机数码: only its goods' results.
        main.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_llHide).getVisibility());
        click(categories, 1);
        assertEquals("手机数码", text(main, R.id.tv_right_title));
        // After the category is picked, its two results replace the three unfiltered ones.
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("蓝牙耳机", text(row(lv, 0), R.id.adaptersoonpublish_tv_goodsname));
        assertEquals("智能手机 64G", text(row(lv, 1), R.id.adaptersoonpublish_tv_goodsname));

        // A result: the winner, the number and the phase in progress now.
        click(lv, 0);
        Store.Phase p7 = phase("p7");
        Intent shown = next(main, DiscloseResultActivity_.class);
        DiscloseResultActivity_ result;
        // The result page is opened and tapped while this test holds the store's monitor.
        synchronized (store) {
            // Before the result has arrived, a tap on the winner does nothing.
            result = open(DiscloseResultActivity_.class, shown);
            result.findViewById(R.id.disclose_imgUser).performClick();
            assertNull(shadowOf(result).getNextStartedActivity());
        }
        // The buy button's text starting with 第 signals that the result and the current phase have
        // loaded.
        StubServer.idleUntil(() -> text(result, R.id.discloseresult_btn_buy).startsWith("第"));
        assertEquals(String.valueOf(80000000L + p7.luckNo), text(result, R.id.disclose_tvLuckNum));
        assertEquals(String.valueOf(80000000L + p7.luckNo), text(result, R.id.discloseresult_luckNumber));
        assertEquals("幸运星", text(result, R.id.discloseresult_userName));
        // 第5期 is the goods' current phase, the same 期号 the goods detail test reads.
        assertEquals("第5期正在进行，立即参与", text(result, R.id.discloseresult_btn_buy));
        result.findViewById(R.id.disclose_imgUser).performClick();
        assertEquals("u2", next(result, com.ralrora.zhongju.activity.PeopleActivity_.class).getStringExtra("memberId"));
        result.findViewById(R.id.discloseresult_btn_buy).performClick();
        // waitNext because the detail is started only after the current phase has been fetched.
        Intent detail = waitNext(result, GoodsDetailsActivity_.class);
        // The parcelled GoodsPhaseBean carries the current phase, 5, not the drawn one.
        assertEquals(5, ((com.ralrora.zhongju.bean.GoodsPhaseBean) detail.getBundleExtra("intent_data").getParcelable("goodsInfo")).getPhase());
    }

    // ---- job 26 and the draw

    @Test
    public void lastShareDrawsThePhaseByTheRuleTheCalculationPageShows() throws Exception {
        Store.Phase p5 = phase("p5");
        Store.Order o;
        synchronized (store) {
            // 4 of 10 shares remain: more is refused and changes nothing.
            assertNull(store.addOrder(store.users.get("u1"), p5, 5, Store.now()));
            assertEquals(6, p5.priceYet);
            o = store.addOrder(store.users.get("u1"), p5, 4, Store.now());
        }
        // Codes run on from the shares already sold: with 6 sold, the 4 bought are 7, 8, 9 and 10.
        assertEquals(java.util.Arrays.asList("7", "8", "9", "10"), o.nos);
        // Selling the last share sets state to 0, which is when the phase is drawn.
        assertEquals(0, p5.state);
        Store.Order winner = null;
        // Finds the order that holds the winning code through luckOrderId.
        for (Store.Order x : store.orders) {
            if (x.id.equals(p5.luckOrderId)) winner = x;
        }
        // luckNo uses the same 1-based numbering as the order codes, so it can be checked as one
        // of the winner's code strings.
        assertTrue(winner.nos.contains(String.valueOf(p5.luckNo)));
        assertEquals(winner.userId, p5.luckMemberId);

        // Results tab → the new result → 计算详情.
        MainActivity main = main();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbSoonPublish);
        // The new result makes four rows, with the phase just drawn at position 0.
        ListView results = loaded(main, R.id.soonpublish_listv, 4);
        click(results, 0);
        DiscloseResultActivity_ result = open(DiscloseResultActivity_.class, next(main, DiscloseResultActivity_.class));
        StubServer.idleUntil(() -> text(result, R.id.discloseresult_btn_buy).startsWith("第"));
        // The goods' next phase is open.
        assertEquals("第9期正在进行，立即参与", text(result, R.id.discloseresult_btn_buy));
        result.findViewById(R.id.discloseresult_btn_detail).performClick();
        CountDetailActivity_ calc = open(CountDetailActivity_.class, next(result, CountDetailActivity_.class));
        StubServer.idleUntil(() -> !text(calc, R.id.countdetail_tv_result).isEmpty());
        assertEquals(String.valueOf(80000000L + p5.luckNo), text(calc, R.id.countdetail_tv_result));
        assertEquals("本奖品所需人次为10人次", text(calc, R.id.countdetail_tv_count));
        // The rows stay hidden until this toggle is clicked, after which the list is visible at
        // once.
        calc.findViewById(R.id.countdetail_tvOpen).performClick();
        ListView rows = (ListView) calc.findViewById(R.id.countdetail_listv);
        assertEquals(View.VISIBLE, rows.getVisibility());
        // The sum shown is the sum of the rows' numbers, and the number is sum % price + 80000001.
        long sum = 0;
        // Adds up the number shown on each row, the same values the calculation page sums.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) sum += Long.parseLong(text(row(rows, i), R.id.adapter_countdetail_tvLuck));
        // One row for each order in the store.
        assertEquals(store.orders.size(), rows.getAdapter().getCount());
        // Row 0 is u1's order just placed, shown as 演示用户.
        assertEquals("演示用户", text(row(rows, 0), R.id.adapter_countdetail_tvName));
        String shown = text(calc, R.id.countdetail_tvtimeResult);
        // The sum follows the full-width colon in the label.
        assertEquals(String.valueOf(sum), shown.substring(shown.indexOf('：') + 1));
        // For a sum of 123456 the text reads 123456 % 10 = 6（余数）, then 6 + 80000001 = 80000007.
        assertEquals(sum + " % 10 = " + (sum % 10) + "（余数）\n" + (sum % 10) + " + 80000001 = " + (80000001 + sum % 10),
                text(calc, R.id.countdetail_tv_mode));
        // So the drawn luckNo equals sum % 10 + 1.
        assertEquals(80000001 + sum % 10, 80000000L + p5.luckNo);
    }

    // ---- jobs 18, 20, 22 and 27-29 start on a goods' detail, opened from the Home list.

    GoodsDetailsActivity_ detail(String name) throws Exception {
        // Opens Home in list mode, waits for 5 rows, and clicks the named goods' row view; a name
        // not on the first page gives -1 and fails in the adapter.
        MainActivity main = main();
        main.findViewById(R.id.homepage_ivShowWay).performClick();
        ListView lv = loaded(main, R.id.homepageitem_listv, 5);
        // The click goes to the row view's own listener, not the list's item-click listener.
        row(lv, rowOf(lv, name)).performClick();
        GoodsDetailsActivity_ d = open(GoodsDetailsActivity_.class, waitNext(main, GoodsDetailsActivity_.class));
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        // Participant rows start at position 2, as the next test reads the newest there, so more
        // than 2 rows means at least one participant has loaded.
        StubServer.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 2);
        return d;
    }

    /**
     * Counts only OrderBean items, leaving out the header rows at the top of the list.
     */
    static int orderRows(ListView lv) {
        int n = 0;
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (lv.getAdapter().getItem(i) instanceof com.ralrora.zhongju.bean.OrderBean) n++;
        }
        return n;
    }

    @Test
    public void goodsDetailShowsItsPhaseAndParticipantsPageByPage() throws Exception {
        synchronized (store) {
            // Twenty-five one-share orders on p3; with 300 needed and 25 remaining afterwards, 50
            // remained before them.
            for (int i = 0; i < 25; i++) store.addOrder(store.users.get("u1"), phase("p3"), 1, Store.now());
        }
        GoodsDetailsActivity_ d = detail("蓝牙耳机");
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        View head = row(rows, 0);
        assertEquals("期号：第5期", text(head, R.id.adapter_goodsdetail_goodsphase));
        assertEquals("总需：300人次", text(head, R.id.adapter_goodsdetail_tvAllPrice));
        assertEquals("剩余：25人次", text(head, R.id.adapter_goodsdetail_tvRemainPrice));
        assertEquals("1元众聚", text(d, R.id.goodsdetail_btn_buy));
        // The first page shows 20 of the 26 orders.
        assertEquals(20, orderRows(rows));
        View newest = row(rows, 2);
        assertEquals("演示用户", text(newest, R.id.adapter_goodsdetail_participationUser));
        assertEquals("本地 IP：127.0.0.1", text(newest, R.id.adapter_goodsdetail_participationCity));
        loadMore((RefreshLayout) d.findViewById(R.id.goodsdetail_refresh), rows);
        // 26 is the 25 new orders plus the seed's single order on p3.
        StubServer.idleUntil(() -> orderRows(rows) == 26);
        // The seed's buyer, last: tapping the row opens that member.
        int last = rows.getAdapter().getCount() - 1;
        View first = row(rows, last);
        assertEquals("幸运星", text(first, R.id.adapter_goodsdetail_participationUser));
        first.findViewById(R.id.adapter_goodsdetail_rlMain).performClick();
        assertEquals("u2", next(d, com.ralrora.zhongju.activity.PeopleActivity_.class).getStringExtra("memberId"));
    }

    @Test
    public void memberProfileShowsRecordsWinsAndShares() throws Exception {
        GoodsDetailsActivity_ d = detail("蓝牙耳机");
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        // For 蓝牙耳机 the last row is the seed buyer, u2, as the previous test shows.
        row(rows, rows.getAdapter().getCount() - 1).findViewById(R.id.adapter_goodsdetail_rlMain).performClick();
        com.ralrora.zhongju.activity.PeopleActivity_ people = open(com.ralrora.zhongju.activity.PeopleActivity_.class,
                next(d, com.ralrora.zhongju.activity.PeopleActivity_.class));
        ListView lv = (ListView) people.findViewById(R.id.people_listview);
        Set<String> joined = new HashSet<>();
        // The set counts each phase once, however many orders u2 placed in it, matching one record
        // row per phase.
        for (Store.Order o : store.orders) if (o.userId.equals("u2")) joined.add(o.phaseId);
        StubServer.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == joined.size());
        assertEquals("幸运星", text(people, R.id.people_tv_username));
        // Records, latest first: 十元话费卡 phase 8, in progress.
        assertEquals("期号：8", text(row(lv, 0), R.id.adapter_peoplegoods_goodsphase));
        // u2 holds 6 shares of phase 8, the 6 sold before the draw test's purchase.
        assertEquals("已参与：6人次", text(row(lv, 0), R.id.adapter_peoplegoods_goodscount));

        people.findViewById(R.id.people_rbGetgoods).performClick();
        // The adapter type check makes the count refer to the wins tab's adapter, not the records
        // adapter it replaces.
        StubServer.idleUntil(() -> lv.getAdapter() instanceof com.ralrora.zhongju.adapter.PeopleGoodsAdapter && lv.getAdapter().getCount() == 3);
        assertEquals("幸运众聚码：" + (80000000L + phase("p8").luckNo), text(row(lv, 0), R.id.adapter_peoplegoods_goodsluck));
        assertEquals("获得者：幸运星", text(row(lv, 0), R.id.adapter_peoplegoods_goodsmember));

        int shares = 0;
        for (Store.Share sh : store.shares) if (sh.userId.equals("u2")) shares++;
        int expected = shares;
        // The shares tab shows one row per share by u2, zero included.
        people.findViewById(R.id.people_rbBaskorder).performClick();
        StubServer.idleUntil(() -> lv.getAdapter() instanceof com.ralrora.zhongju.adapter.PeopleBaskOrderAdapter);
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == expected);
        // The empty view is shown only when the member has no shares.
        assertEquals(expected == 0 ? View.VISIBLE : View.GONE, people.findViewById(R.id.null_date_view).getVisibility());
    }

    @Test
    public void pastDrawsOfAGoodsOpenTheirResults() throws Exception {
        GoodsDetailsActivity_ d = detail("智能手机 64G");
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        // rlPublish in the header row opens the goods' past draws.
        row(rows, 0).findViewById(R.id.adapter_goodsdetail_rlPublish).performClick();
        com.ralrora.zhongju.activity.WQPublishActivity_ past = open(com.ralrora.zhongju.activity.WQPublishActivity_.class,
                next(d, com.ralrora.zhongju.activity.WQPublishActivity_.class));
        ListView lv = loaded(past, R.id.wqpublish_listv, 1);
        // 智能手机 64G has one past draw, its phase 2, stored as p6.
        assertEquals(1, lv.getAdapter().getCount());
        View r = row(lv, 0);
        assertEquals("第2期", text(r, R.id.adapter_publish_tvPhase));
        assertEquals("幸运号码：" + (80000000L + phase("p6").luckNo), text(r, R.id.adapter_publish_tvLuckNum));
        assertEquals("本期参与：5000人次", text(r, R.id.adapter_publish_tvPeopleCount));
        click(lv, 0);
        // Tapping the past draw opens its result with phaseId p6.
        assertEquals("p6", next(past, DiscloseResultActivity_.class).getBundleExtra("intent_data").getString("phaseId"));
    }

    @Test
    public void pictureDetailsShowPicturesAndParametersAndOpenTheBrowser() throws Exception {
        GoodsDetailsActivity_ d = detail("智能手机 64G");
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        row(rows, 0).findViewById(R.id.adapter_goodsdetail_pics).performClick();
        com.ralrora.zhongju.activity.GraphicDetailsActivity_ g = open(com.ralrora.zhongju.activity.GraphicDetailsActivity_.class,
                next(d, com.ralrora.zhongju.activity.GraphicDetailsActivity_.class));
        // The picture tab lists one detail picture for this goods.
        ListView lv = loaded(g, R.id.graphic_lv_infolist, 1);
        assertEquals(1, lv.getAdapter().getCount());
        ((android.widget.RadioButton) g.findViewById(R.id.graphic_rb_parameter)).setChecked(true);
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == 2);
        assertEquals("品牌", text(row(lv, 0), R.id.adapter_graphicparams_name));
        assertEquals("众聚", text(row(lv, 0), R.id.adapter_graphicparams_value));
        assertEquals("白色", text(row(lv, 1), R.id.adapter_graphicparams_value));
        ((android.widget.RadioButton) g.findViewById(R.id.graphic_rb_detail)).setChecked(true);
        // Back on the picture tab, the first picture opens the picture browser.
        click(lv, 0);
        Intent big = next(g, com.ralrora.zhongju.activity.PictureBrowserActivity_.class);
        assertEquals("http://static.shop.example/img/g1-detail.png", big.getBundleExtra("intent_data").getStringArray("pictureList")[0]);
        com.ralrora.zhongju.activity.PictureBrowserActivity_ browser = open(com.ralrora.zhongju.activity.PictureBrowserActivity_.class, big);
        assertEquals("查看大图", text(browser, R.id.tv_center_title));
    }

    @Test
    public void goodsIsSharedToQqQzoneAndWechat() throws Exception {
        GoodsDetailsActivity_ d = detail("智能手机 64G");
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        row(rows, 0).findViewById(R.id.adapter_goodsdetail_rlShare).performClick();
        com.ralrora.zhongju.activity.ShareGoodsActivity_ share = open(com.ralrora.zhongju.activity.ShareGoodsActivity_.class,
                next(d, com.ralrora.zhongju.activity.ShareGoodsActivity_.class));
        // The share page loads before its buttons work; the loading view going away marks that.
        StubServer.idleUntil(() -> share.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        share.findViewById(R.id.sharegoods_tv_qq).performClick();
        StubServer.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // The shared link is read from the activity's private url field by reflection.
        assertEquals("http://www.shop.example/phone/g1", org.robolectric.util.ReflectionHelpers.getField(share, "url"));
        // Clears the last toast so the next wait cannot match the QQ share's message.
        ShadowToast.reset();
        share.findViewById(R.id.sharegoods_tv_qqzone).performClick();
        StubServer.idleUntil(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
        // WeChat answers through the app's WXEntryActivity once the thumbnail has loaded.
        share.findViewById(R.id.sharegoods_tv_weixin).performClick();
        // WXEntryActivity is started through the application, not this activity, so it is read
        // from the application's shadow.
        org.robolectric.shadows.ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] wx = new Intent[1];
        StubServer.idleUntil(() -> (wx[0] = app.getNextStartedActivity()) != null);
        assertEquals("com.ralrora.zhongju.wxapi.WXEntryActivity", wx[0].getComponent().getClassName());
    }

    @Test
    public void shareSwitchesHideTheChannelsTurnedOff() throws Exception {
        // With qq and wxquan switched off, the checks below show they hide the QQ and wxclassic
        // buttons.
        store.config.add("ddic.share_switcher", JsonParser.parseString("{\"all\":true,\"qq\":false,\"wxquan\":false}"));
        GoodsDetailsActivity_ d = detail("智能手机 64G");
        ListView rows = (ListView) d.findViewById(R.id.goodsdetail_listv);
        row(rows, 0).findViewById(R.id.adapter_goodsdetail_rlShare).performClick();
        com.ralrora.zhongju.activity.ShareGoodsActivity_ share = open(com.ralrora.zhongju.activity.ShareGoodsActivity_.class,
                next(d, com.ralrora.zhongju.activity.ShareGoodsActivity_.class));
        StubServer.idleUntil(() -> share.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals(View.GONE, share.findViewById(R.id.sharegoods_tv_qq).getVisibility());
        assertEquals(View.GONE, share.findViewById(R.id.sharegoods_tv_wxclassic).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.sharegoods_tv_weixin).getVisibility());
        assertEquals(View.VISIBLE, share.findViewById(R.id.sharegoods_tv_qqzone).getVisibility());
    }

    // ---- job 23

    SearchActivity search() throws Exception {
        MainActivity main = main();
        // The search icon sits in the main page's title bar inside main_flPage.
        main.findViewById(R.id.main_flPage).findViewById(R.id.iv_right_title).performClick();
        SearchActivity s = open(SearchActivity.class, next(main, SearchActivity.class));
        android.widget.GridView tiles = (android.widget.GridView) s.findViewById(R.id.search_gvClassify);
        // Waits for one tile per store category, the sign the screen has loaded.
        StubServer.idleUntil(() -> tiles.getAdapter() != null && tiles.getAdapter().getCount() == store.categories.size());
        return s;
    }

    static void enter(Activity a, String words) {
        // Enter is sent as a key down and up pair, so a listener on either action sees it.
        android.widget.EditText edt = (android.widget.EditText) a.findViewById(R.id.search_edt);
        edt.setText(words);
        edt.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        edt.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void searchByKeywordHotKeywordHistoryAndCategory() throws Exception {
        SearchActivity s = search();
        enter(s, "耳机");
        Intent i = next(s, SearchResultActivity.class);
        // Back on this screen, the field's focus shows the keyword in the history.
        android.widget.EditText edt = (android.widget.EditText) s.findViewById(R.id.search_edt);
        // Focus is cleared and taken again so the focus listener that fills the history runs.
        edt.clearFocus();
        edt.requestFocus();
        assertEquals("耳机", ((ListView) s.findViewById(R.id.search_listvHistory)).getAdapter().getItem(0));
        assertEquals("耳机", i.getBundleExtra("intent_data").getString("keyword"));
        SearchResultActivity result = open(SearchResultActivity.class, i);
        ListView lv = loaded(result, R.id.searchresult_listv, 1);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals("蓝牙耳机", text(row(lv, 0), R.id.adapter_homepagei_tvGoodsName));
        // A new keyword, a moment later, searches again in place.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        enter(result, "电脑");
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == 1 && "轻薄笔记本电脑".equals(text(row(lv, 0), R.id.adapter_homepagei_tvGoodsName)));

        // The next search screen offers both as history (newest first) and as hot keywords.
        SearchActivity again = search();
        ListView history = (ListView) again.findViewById(R.id.search_listvHistory);
        // After two searches the history holds both keywords, the latest first.
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("电脑", history.getAdapter().getItem(0));
        com.ralrora.zhongju.view.HorizontalListView hot = (com.ralrora.zhongju.view.HorizontalListView) again.findViewById(R.id.search_hlistv);
        StubServer.idleUntil(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 2);
        // Both keywords are among the first two hot keywords; their order is not checked.
        assertTrue(java.util.Arrays.asList(hot.getAdapter().getItem(0), hot.getAdapter().getItem(1)).containsAll(java.util.Arrays.asList("耳机", "电脑")));
        // Row 1 holds 耳机, the older keyword; its delete button removes it from the list at once.
        row(history, 1).findViewById(R.id.adapter_histsearch_item_delete).performClick();
        assertEquals(1, history.getAdapter().getCount());
        hot.performItemClick(hot.getAdapter().getView(0, null, hot), 0, 0);
        assertEquals(hot.getAdapter().getItem(0), next(again, SearchResultActivity.class).getBundleExtra("intent_data").getString("keyword"));

        // A category tile: the goods in progress of that category.
        SearchActivity third = search();
        android.widget.GridView tiles = (android.widget.GridView) third.findViewById(R.id.search_gvClassify);
        // Tile 1 is category "2", which holds two goods in progress in the seed data, since this
        // test adds none.
        tiles.performItemClick(tiles.getAdapter().getView(1, null, tiles), 1, 1);
        Intent byCategory = next(third, SearchResultActivity.class);
        assertEquals("2", byCategory.getBundleExtra("intent_data").getString("category"));
        SearchResultActivity computers = open(SearchResultActivity.class, byCategory);
        ListView clv = loaded(computers, R.id.searchresult_listv, 2);
        assertEquals(2, clv.getAdapter().getCount());
        // A row opens the goods' current phase.
        row(clv, 0).performClick();
        Intent goods = waitNext(computers, GoodsDetailsActivity_.class);
        // Row 0 opens goods g2's current phase.
        assertEquals("g2", ((com.ralrora.zhongju.bean.GoodsPhaseBean) goods.getBundleExtra("intent_data").getParcelable("goodsInfo")).getGoodsId());
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        SearchActivity s = search();
        enter(s, "");
        // An empty keyword shows this toast and starts no activity.
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void searchWithoutResultShowsTheEmptyView() throws Exception {
        SearchActivity s = search();
        // No goods match 冰箱, so the result page shows its empty view.
        enter(s, "冰箱");
        SearchResultActivity result = open(SearchResultActivity.class, next(s, SearchResultActivity.class));
        StubServer.idleUntil(() -> result.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, result.findViewById(R.id.null_searchresult_view).getVisibility());
        assertEquals(0, ((ListView) result.findViewById(R.id.searchresult_listv)).getAdapter().getCount());
    }

    // ---- the no-network view

    @Test
    public void homeWithoutNetworkShowsRetryThatReloads() throws Exception {
        // Binding port 0 takes a free port, and closing it leaves nothing listening there.
        java.net.ServerSocket closed = new java.net.ServerSocket(0);
        String port = System.getProperty("http.proxyPort");
        // The app's requests now go to the closed port and fail, provided they honour this proxy
        // property.
        System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
        closed.close();
        MainActivity main;
        try {
            main = main();
            StubServer.idleUntil(() -> main.findViewById(R.id.nonetwork_view).getVisibility() == View.VISIBLE);
        } finally {
            // The port is restored before the retry, so the reload reaches the stub server.
            System.setProperty("http.proxyPort", port);
        }
        main.findViewById(R.id.nonetwork_tvRefresh).performClick();
        // Retry hides the no-network view at once, before any answer comes in.
        assertEquals(View.GONE, main.findViewById(R.id.nonetwork_view).getVisibility());
        CardSlidePanel cards = (CardSlidePanel) main.findViewById(R.id.homepageitem_cardSlidpanel);
        View top = cards.getChildAt(cards.getChildCount() - 1);
        // The cards refill after the retry, showing the reload succeeded.
        StubServer.idleUntil(() -> "智能手机 64G".equals(text(top, R.id.adapter_dragview_tvGoodsName)));
    }
}
