/*
 * Robolectric tests for the Mine tab, the purchase and winning records, prize delivery and the
 * address book, each run against a stub server started before and stopped after every test with
 * the "lucky" user signed in. Tests seed the server's Store directly, through unpaid orders,
 * payments and phase prize states. They then open a screen with the same intent shape the app uses
 * and drive it through clicks, dialogs and typed fields. Afterwards they check both the rendered
 * text and the Store records the requests changed. Waiting goes through StubServer.idleUntil,
 * wrapped by list and toast, which poll until a load or toast has landed.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrora.zhongju.activity.AddAddressActivity;
import com.ralrora.zhongju.activity.AddPhoneAddressActivity_;
import com.ralrora.zhongju.activity.AddQQAddressActivity_;
import com.ralrora.zhongju.activity.AddVirtualAddressActivity_;
import com.ralrora.zhongju.activity.AddressListActivity;
import com.ralrora.zhongju.activity.AwardRecordActivity_;
import com.ralrora.zhongju.activity.BuyRecordActivity_;
import com.ralrora.zhongju.activity.GoodsDetailsActivity_;
import com.ralrora.zhongju.activity.LookAddressActivity_;
import com.ralrora.zhongju.activity.LookZonejuNoActivity_;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.activity.SelectedAddressActivity_;
import com.ralrora.zhongju.activity.ViewLogisticsActivity_;
import com.ralrora.zhongju.bean.BuyRecordBean;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.utils.ShareProUtil;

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

/** Jobs 45, 49-55, 61-65: the Mine tab, my purchase and winning records, prizes and the address book. */
@RunWith(RobolectricTestRunner.class)
public class MineTest {
    /**
     * The Store of the server started for this test. Tests write seed data into it and read it
     * back to see what requests did.
     */
    private Store store;
    /**
     * The Store record of the signed-in user; its id filters orders and owns seeded unpaid orders.
     */
    private Store.User lucky;

    @Before
    public void startServer() throws Exception {
        // The store is taken from the server that start returns, and lucky is looked up in it
        // before the session is opened.
        store = StubServer.start().store;
        lucky = store.userByName("lucky");
        StubServer.login("lucky");
    }

    @After
    public void stopServer() {
        StubServer.stop();
    }

    /** The screen as the Mine tab (or the screen named) starts it: intent_data = data. */
    private static <T extends Activity> T open(Class<T> cls, Bundle data) {
        // An explicit intent with the bundle under "intent_data", matching how screens read their
        // arguments. Passing null still sets the extra, as a null bundle.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("intent_data", data);
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The screen that from started last, started from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        // Pops the latest started intent, checks its target class, then builds that activity from
        // the same intent so it receives the sender's extras.
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(cls.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The label of a record tab (a DoubleCheckbox). */
    private static String tab(Activity a, int id) {
        // A record tab is a compound view; its label lives in the inner doublecb_cb1 view.
        return text(a.findViewById(id), R.id.doublecb_cb1);
    }

    private static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    private static void click(View v, int id) {
        v.findViewById(id).performClick();
    }

    /** Rows of a list, without the load-more footer. */
    private static int rows(ListView lv) {
        // Returns -1 when there is no adapter yet, so a wait for 0 rows cannot pass before the
        // first load. The load-more footer is subtracted: 4 items with a footer give 3.
        return lv.getAdapter() == null ? -1 : lv.getAdapter().getCount() - lv.getFooterViewsCount();
    }

    /** Row pos as the list shows it. */
    private static View row(ListView lv, int pos) {
        // A null convertView gives a freshly rendered row from the adapter's current data.
        return lv.getAdapter().getView(pos, null, lv);
    }

    /** Waits until lv shows n rows. */
    private static ListView list(Activity a, int id, int n) throws InterruptedException {
        ListView lv = (ListView) a.findViewById(id);
        // Also waits for the loading view to be gone, so a list that still shows its previous row
        // count mid-reload is not taken as loaded.
        StubServer.idleUntil(() -> rows(lv) == n && a.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return lv;
    }

    private static void toast(String text) throws InterruptedException {
        // Polls the latest toast, so it also matches a toast shown before the call; tests that
        // expect several toasts reset between them.
        StubServer.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps 确定 in the confirm dialog just shown, after checking its question. */
    private static void confirm(String question) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read from the window's decor view, since the dialog's content is in its
        // own window.
        assertEquals(question, text(d.getWindow().getDecorView(), R.id.dialog_message));
        d.findViewById(R.id.dialog_confirm).performClick();
    }

    /** Taps item pos of the ListDialog just shown, after checking its label. */
    private static void choose(int pos, String label) {
        ListView lv = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list_listv);
        // The dialog adapter's items are the label strings themselves.
        assertEquals(label, lv.getAdapter().getItem(pos));
        // Passes the rendered row so item-click listeners that read the view get one.
        lv.performItemClick(row(lv, pos), pos, pos);
    }

    private Store.Phase phase(String id) {
        // Linear search over the seeded phases; an unknown id fails the test with that id.
        for (Store.Phase p : store.phases) {
            if (p.id.equals(id)) return p;
        }
        throw new AssertionError(id);
    }

    private int paidOrders() {
        int n = 0;
        // Counts lucky's paid orders in the store; that count is the expected row count of the 全部
        // tab before any unpaid rows.
        for (Store.Order o : store.orders) {
            if (o.userId.equals(lucky.id)) n++;
        }
        return n;
    }

    private Store.Address address(String detailOrPhoneOrQq) {
        for (Store.Address a : store.addresses) {
            // Deleted addresses are skipped, so a deleted address yields null. The first match on
            // detail, phone, QQ or game account wins.
            if (!a.deleted && (detailOrPhoneOrQq.equals(a.detailAddress) || detailOrPhoneOrQq.equals(a.phone)
                    || detailOrPhoneOrQq.equals(a.qq) || detailOrPhoneOrQq.equals(a.account))) return a;
        }
        return null;
    }

    private Store.Unpaid unpaid(String phaseId, int count, long itime) {
        Store.Unpaid o = new Store.Unpaid();
        // nextId gives a fresh store id with the "mo" prefix.
        o.id = store.nextId("mo");
        o.userId = lucky.id;
        o.phaseId = phaseId;
        // Copies the goods id from the phase; an unknown phase id fails here via phase.
        o.goodsId = phase(phaseId).goodsId;
        o.count = count;
        o.itime = itime;
        // Added straight to the store, so only screens that load after this see it.
        store.unpaid.add(o);
        return o;
    }

    /** The prize row of phase p in the winning records (their rows are the won phases). */
    private static int prizeRow(ListView lv, String phaseId) {
        for (int i = 0; i < rows(lv); i++) {
            // Winning-record rows carry the phase id, so a prize is found by its phase, whatever
            // order the server returns.
            if (phaseId.equals(((BuyRecordBean) lv.getAdapter().getItem(i)).getId())) return i;
        }
        throw new AssertionError(phaseId);
    }

    // Job 45: the Mine tab shows the member, the balance and the unpaid and prize badges.
    @Test
    public void mineTabShowsAccountAndBadges() throws Exception {
        // With 88 seeded, the balance shows as "88元". The single unpaid order below is the one
        // counted in "你有1个未付款".
        lucky.amount = 88;
        unpaid("p3", 2, Store.now());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbMine);
        // The prize badge is the value waited for; once it is visible the account and unpaid
        // fields are asserted as well.
        StubServer.idleUntil(() -> main.findViewById(R.id.mine_tvAwardstate).getVisibility() == View.VISIBLE);
        assertEquals("幸运星", text(main, R.id.mine_tvUsername));
        assertEquals("88元", text(main, R.id.mine_tvPrice));
        assertEquals("你有1个未付款", text(main, R.id.mine_tvOrderstate));
        // The announced phases lucky won whose prize has not reached lucky yet (p7, p8).
        assertEquals("你有2个中奖记录", text(main, R.id.mine_tvAwardstate));
        // The Mine tab stores the user id in shared preferences under "user_id".
        assertEquals(lucky.id, ShareProUtil.getInstance(main).getStringValue("user_id"));

        main.findViewById(R.id.mine_rlAwardrecord).performClick();
        assertEquals(AwardRecordActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Opening the winning records hides the prize badge at once.
        assertEquals(View.GONE, main.findViewById(R.id.mine_tvAwardstate).getVisibility());
    }

    private static String text(Activity a, int id) {
        // Looks up from the decor view, so views anywhere in the activity's window are found.
        return text(a.getWindow().getDecorView(), id);
    }

    // Job 49: my purchase records, by the server's tabs.
    @Test
    public void buyRecordsByTab() throws Exception {
        BuyRecordActivity_ a = open(BuyRecordActivity_.class, null);
        // With no unpaid orders seeded, the 全部 tab shows exactly lucky's paid orders.
        ListView lv = list(a, R.id.buyrecord_listv, paidOrders());
        assertEquals("全部", tab(a, R.id.buyrecord_dcAll));
        assertEquals("已揭晓", tab(a, R.id.buyrecord_dcDisclose));
        View first = row(lv, 0);
        // Row state 1 is rendered as 进行中.
        assertEquals(1, ((BuyRecordBean) lv.getAdapter().getItem(0)).getState());
        assertEquals("进行中", text(first, R.id.adapter_buyrecord_tvState));

        a.findViewById(R.id.buyrecord_dcDisclose).performClick();
        list(a, R.id.buyrecord_listv, 3);
        // The newest announced phase is p8 (十元话费卡), won by lucky: the winner mark shows.
        View won = row(lv, 0);
        assertEquals("已揭晓", text(won, R.id.adapter_buyrecord_tvState));
        assertEquals("十元话费卡", text(won, R.id.adapter_buyrecord_tvName));
        assertEquals("10次", text(won, R.id.adapter_buyrecord_tvNumber));
        // The luck number is shown as 80000000 plus the phase's luckNo; luckNo 3 would show
        // "80000003".
        assertEquals(String.valueOf(80000000L + phase("p8").luckNo), text(won, R.id.adapter_buyrecord_tvluckNamber));
        assertEquals(View.VISIBLE, won.findViewById(R.id.adapter_buyrecord_ivState).getVisibility());
        // 再次众聚 opens the goods' current phase.
        click(won, R.id.adapter_buyrecord_tvRezj);
        StubServer.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodsDetailsActivity_.class.getName(), detail.getComponent().getClassName());
        // 再次众聚 passes a parcelable phase under "goodsInfo", and it is the goods' current phase p5,
        // not the announced p8.
        assertEquals("p5", ((GoodsPhaseBean) detail.getBundleExtra("intent_data").getParcelable("goodsInfo")).getId());

        a.findViewById(R.id.buyrecord_dcWaitsell).performClick();
        // No unpaid order is seeded here, so the 待付款 tab ends on its empty view.
        StubServer.idleUntil(() -> a.findViewById(R.id.null_buyrecord_view).getVisibility() == View.VISIBLE);
        assertEquals("待付款", tab(a, R.id.buyrecord_dcWaitsell));
        assertEquals("没有获取到该类型的购买记录", text(a, R.id.null_buyrecord_text));
    }

    // Job 50: cancel an unpaid order's payment, then delete the order.
    @Test
    public void cancelThenDeleteUnpaidOrder() throws Exception {
        // The unpaid order is linked to a payment through payId. That link is what makes the row
        // offer 取消订单 and hide the delete button.
        Store.Unpaid paying = unpaid("p3", 2, Store.now());
        Store.Payment pay = new Store.Payment();
        pay.id = store.nextId("pay");
        pay.userId = lucky.id;
        pay.type = "alipay";
        pay.orderIds.add(paying.id);
        store.payments.put(pay.id, pay);
        paying.payId = pay.id;

        BuyRecordActivity_ a = open(BuyRecordActivity_.class, null);
        // The 全部 tab lists the seeded unpaid order alongside the paid ones.
        ListView lv = list(a, R.id.buyrecord_listv, paidOrders() + 1);
        a.findViewById(R.id.buyrecord_dcWaitsell).performClick();
        list(a, R.id.buyrecord_listv, 1);
        View r = row(lv, 0);
        assertEquals("待付款", text(r, R.id.adapter_buyrecord_tvState));
        assertEquals("取消订单", text(r, R.id.adapter_buyrecord_tvConfirm));
        assertEquals(View.GONE, r.findViewById(R.id.adapter_buyrecord_tvDelete).getVisibility());
        click(r, R.id.adapter_buyrecord_tvConfirm);
        confirm("确定取消该订单吗？");
        toast("取消成功");
        // The row count stays 1 after the cancel, so the wait also checks that the delete button
        // appeared.
        StubServer.idleUntil(() -> rows(lv) == 1 && row(lv, 0).findViewById(R.id.adapter_buyrecord_tvDelete).getVisibility() == View.VISIBLE);
        // Cancelling marks the linked payment with state -2.
        assertEquals(-2, pay.state);

        click(row(lv, 0), R.id.adapter_buyrecord_tvDelete);
        confirm("确定删除该订单吗？");
        toast("删除成功");
        StubServer.idleUntil(() -> a.findViewById(R.id.null_buyrecord_view).getVisibility() == View.VISIBLE);
        // Deleting removes the order from the store's unpaid list.
        assertTrue(store.unpaid.isEmpty());
    }

    // Job 50: pay an unpaid order from its record; the old record goes, the shares are bought.
    @Test
    public void payUnpaidOrderFromRecord() throws Exception {
        // Balance 100 and two shares; the final balance of 98 shows each share cost 1 (100 - 2 =
        // 98).
        lucky.amount = 100;
        unpaid("p3", 2, Store.now());
        int before = paidOrders();
        BuyRecordActivity_ a = open(BuyRecordActivity_.class, null);
        ListView lv = list(a, R.id.buyrecord_listv, before + 1);
        View r = row(lv, 0);
        assertEquals("待付款", text(r, R.id.adapter_buyrecord_tvState));
        // Without a linked payment the unpaid row shows delete from the start, unlike in the
        // cancel test.
        assertEquals(View.VISIBLE, r.findViewById(R.id.adapter_buyrecord_tvDelete).getVisibility());
        click(r, R.id.adapter_buyrecord_tvPay);

        PayDetailActivity pd = next(a, PayDetailActivity.class);
        // The balance box is ticked only after the pay screen has loaded, so the load does not
        // reset it.
        StubServer.idleUntil(() -> pd.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        ((CheckBox) pd.findViewById(R.id.paydetail_cbBalance)).setChecked(true);
        pd.findViewById(R.id.paydetail_btnSubmit).performClick();
        // Paying moves the order: the unpaid list empties and lucky's paid orders grow by one.
        StubServer.idleUntil(() -> store.unpaid.isEmpty() && paidOrders() == before + 1);
        assertEquals(98, lucky.amount, 0.001);
    }

    // Job 51: my lottery numbers for an order, the winning one marked.
    @Test
    public void lotteryNumbersOfAnOrder() throws Exception {
        BuyRecordActivity_ a = open(BuyRecordActivity_.class, null);
        ListView lv = list(a, R.id.buyrecord_listv, paidOrders());
        a.findViewById(R.id.buyrecord_dcDisclose).performClick();
        list(a, R.id.buyrecord_listv, 3);
        // Row 0 of the 已揭晓 tab is p8, so this opens p8's numbers.
        click(row(lv, 0), R.id.adapter_buyrecord_llLuckNo);

        LookZonejuNoActivity_ codes = next(a, LookZonejuNoActivity_.class);
        Store.Phase p8 = phase("p8");
        GridView grid = (GridView) codes.findViewById(R.id.lookcode_gv_gridview);
        // Lucky bought 10 shares of p8, giving ten codes.
        StubServer.idleUntil(() -> grid.getAdapter().getCount() == 10);
        assertEquals("订单号：" + p8.luckOrderId, text(codes, R.id.lookcode_tv_orderid));
        for (int i = 0; i < 10; i++) {
            TextView code = (TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.single_tv_item);
            assertEquals(String.valueOf(80000001L + i), code.getText().toString());
            // Code i is 80000001 + i. Only the one whose position i + 1 equals luckNo is red; with
            // luckNo 4, index 3 is red and the rest gray.
            assertEquals(i + 1 == p8.luckNo ? Color.rgb(239, 37, 56) : Color.rgb(136, 136, 136), code.getCurrentTextColor());
        }
    }

    // Job 52: my winning records, by the server's tabs.
    @Test
    public void winningRecordsByTab() throws Exception {
        AwardRecordActivity_ a = open(AwardRecordActivity_.class, null);
        // Three prizes: p6, p7 and p8.
        ListView lv = list(a, R.id.awardrecord_listv, 3);
        assertEquals("待发货", tab(a, R.id.awardrecord_dcWaitsell));
        assertEquals("待签收", tab(a, R.id.awardrecord_dcReceive));
        // p7 and p8 wait for an address; p6's prize was received and shared (seed share).
        for (String id : new String[]{"p7", "p8"}) {
            View r = row(lv, prizeRow(lv, id));
            assertEquals("待发货", text(r, R.id.adapter_buyrecord_tvState));
            assertEquals("设置收货地址", text(r, R.id.adapter_buyrecord_tvConfirm));
        }
        assertEquals("蓝牙耳机", text(row(lv, prizeRow(lv, "p7")), R.id.adapter_buyrecord_tvName));
        assertEquals("已结束", text(row(lv, prizeRow(lv, "p6")), R.id.adapter_buyrecord_tvState));
        // An ended record shows its disclose details; one waiting for shipment does not.
        assertEquals(View.VISIBLE, row(lv, prizeRow(lv, "p6")).findViewById(R.id.adapter_buyrecord_llDisclose).getVisibility());
        assertEquals(View.GONE, row(lv, prizeRow(lv, "p7")).findViewById(R.id.adapter_buyrecord_llDisclose).getVisibility());

        a.findViewById(R.id.awardrecord_dcReceive).performClick();
        StubServer.idleUntil(() -> a.findViewById(R.id.null_awardrecord_view).getVisibility() == View.VISIBLE);
        // No prize has been shipped yet, so the 待签收 tab ends on its empty view.
        assertEquals("没有获取到该类型的中奖纪录", text(a, R.id.null_awardrecord_text));
    }

    // Job 53: choose the delivery address of a prize; the record then offers to view it.
    @Test
    public void chooseAddressForPrize() throws Exception {
        AwardRecordActivity_ awards = open(AwardRecordActivity_.class, null);
        ListView lv = list(awards, R.id.awardrecord_listv, 3);
        click(row(lv, prizeRow(lv, "p7")), R.id.adapter_buyrecord_tvConfirm);

        SelectedAddressActivity_ sel = next(awards, SelectedAddressActivity_.class);
        // Only the physical addresses, which this prize (earphones) needs.
        ListView addrs = list(sel, R.id.selectedaddress_listv, 2);
        assertEquals("实物收货地址", text(row(addrs, 0), R.id.adapter_addrlist_tvTypeName));
        assertEquals("收货地址：广东/深圳/南山区科技园路1号", text(row(addrs, 0), R.id.adapter_addrlist_tvText3));
        click(row(addrs, 0), R.id.adapter_addrlist_ivCheck);
        confirm("确定使用该地址吗？");
        toast("设置成功");
        // The selection screen finishes itself after the success toast.
        assertTrue(sel.isFinishing());
        Store.Phase p7 = phase("p7");
        assertEquals(address("科技园路1号").id, p7.addrId);

        // The records screen reloads after the choice. Its p7 row then offers 查看收货地址, and its
        // state stays 待发货 until shipment.
        StubServer.idleUntil(() -> rows(lv) == 3 && "查看收货地址".equals(text(row(lv, prizeRow(lv, "p7")), R.id.adapter_buyrecord_tvConfirm)));
        assertEquals("待发货", text(row(lv, prizeRow(lv, "p7")), R.id.adapter_buyrecord_tvState));
    }

    // Job 54: view the delivery address of a prize.
    @Test
    public void viewPrizeAddress() throws Exception {
        Store.Phase p7 = phase("p7");
        // Seeding an address id with prizeState 6 puts the record in the state that offers 查看收货地址.
        p7.addrId = address("科技园路1号").id;
        p7.prizeState = 6;
        AwardRecordActivity_ awards = open(AwardRecordActivity_.class, null);
        ListView lv = list(awards, R.id.awardrecord_listv, 3);
        View r = row(lv, prizeRow(lv, "p7"));
        assertEquals("查看收货地址", text(r, R.id.adapter_buyrecord_tvConfirm));
        click(r, R.id.adapter_buyrecord_tvConfirm);

        LookAddressActivity_ look = next(awards, LookAddressActivity_.class);
        StubServer.idleUntil(() -> look.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals("物流收货地址", text(look, R.id.lookaddress_tvTypeName));
        assertEquals("收货人：幸运星", text(look, R.id.lookaddress_tvText1));
        assertEquals("13900000000", text(look, R.id.lookaddress_tvText2));
        // This screen joins the region without the slashes the address list shows.
        assertEquals("收货地址：广东深圳南山区科技园路1号", text(look, R.id.lookaddress_tvText3));
    }

    // Job 55: track the shipment of a physical prize and confirm its receipt.
    @Test
    public void trackShipmentAndConfirmReceipt() throws Exception {
        Store.Phase p7 = phase("p7");
        p7.addrId = address("科技园路1号").id;
        p7.prizeState = 6;
        // ship returns true when the store accepts the shipment; "SF1001" is the number the
        // logistics screen shows.
        assertTrue(store.ship(p7, "1", "SF1001"));
        AwardRecordActivity_ awards = open(AwardRecordActivity_.class, null);
        ListView lv = list(awards, R.id.awardrecord_listv, 3);
        awards.findViewById(R.id.awardrecord_dcReceive).performClick();
        // Only the shipped prize is waiting for receipt, so the 待签收 tab has one row.
        list(awards, R.id.awardrecord_listv, 1);
        View r = row(lv, 0);
        assertEquals("待签收", text(r, R.id.adapter_buyrecord_tvState));
        assertEquals("确认收货", text(r, R.id.adapter_buyrecord_tvConfirm));
        click(r, R.id.adapter_buyrecord_tvConfirm);

        ViewLogisticsActivity_ log = next(awards, ViewLogisticsActivity_.class);
        StubServer.idleUntil(() -> log.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        assertEquals("物流单号：SF1001", text(log, R.id.viewlogistics_tv_number));
        assertEquals("物流公司：顺丰", text(log, R.id.viewlogistics_tv_company));
        log.findViewById(R.id.viewlogistics_tv_confirm).performClick();
        toast("收货成功");
        assertTrue(log.isFinishing());
        // Confirming receipt sets the prize state to 4, and the 待签收 tab then empties.
        assertEquals(4, p7.prizeState);
        StubServer.idleUntil(() -> awards.findViewById(R.id.null_awardrecord_view).getVisibility() == View.VISIBLE);
    }

    // Rule: a prize takes one address; a stale record row can't set it again.
    @Test
    public void prizeAddressIsSetOnce() throws Exception {
        AwardRecordActivity_ awards = open(AwardRecordActivity_.class, null);
        ListView lv = list(awards, R.id.awardrecord_listv, 3);
        // The row view rendered before the first choice is reused for both rounds, so the second
        // round runs from stale data.
        View stale = row(lv, prizeRow(lv, "p7"));
        for (String expected : new String[]{"设置成功", "该奖品已设置收货地址"}) {
            click(stale, R.id.adapter_buyrecord_tvConfirm);
            SelectedAddressActivity_ sel = next(awards, SelectedAddressActivity_.class);
            ListView addrs = list(sel, R.id.selectedaddress_listv, 2);
            // Row 1 (中关村大街2号) is picked each round, so the stored address shows which round won.
            click(row(addrs, 1), R.id.adapter_addrlist_ivCheck);
            confirm("确定使用该地址吗？");
            toast(expected);
            // Clears the toast, so the next round's wait only matches a toast shown in that round.
            ShadowToast.reset();
        }
        // The refused second round left the first choice in place.
        assertEquals(address("中关村大街2号").id, phase("p7").addrId);
    }

    // Rule: a prize is received once, only after it was shipped.
    @Test
    public void prizeIsReceivedOnce() throws Exception {
        Store.Phase p7 = phase("p7");
        p7.addrId = address("科技园路1号").id;
        p7.prizeState = 6;
        store.ship(p7, "2", "YT2002");
        AwardRecordActivity_ awards = open(AwardRecordActivity_.class, null);
        ListView lv = list(awards, R.id.awardrecord_listv, 3);
        // Rendered once after shipping, so the second click still offers confirmation even though
        // receipt is already recorded.
        View stale = row(lv, prizeRow(lv, "p7"));
        for (String expected : new String[]{"收货成功", "该奖品已确认收货"}) {
            click(stale, R.id.adapter_buyrecord_tvConfirm);
            ViewLogisticsActivity_ log = next(awards, ViewLogisticsActivity_.class);
            StubServer.idleUntil(() -> log.findViewById(R.id.loadingView).getVisibility() == View.GONE);
            log.findViewById(R.id.viewlogistics_tv_confirm).performClick();
            toast(expected);
            ShadowToast.reset();
        }
        // The refused second confirmation left the state at 4.
        assertEquals(4, p7.prizeState);
    }

    // Rule: a prize that is not physical (a phone top-up) needs no receipt: once done it awaits its bask order.
    @Test
    public void toppedUpPrizeAwaitsBaskOrder() throws Exception {
        Store.Phase p8 = phase("p8");
        p8.addrId = address("13900000000").id;
        p8.prizeState = 6;
        // A top-up prize ships with empty company and number and is still accepted.
        assertTrue(store.ship(p8, "", ""));
        AwardRecordActivity_ awards = open(AwardRecordActivity_.class, null);
        ListView lv = list(awards, R.id.awardrecord_listv, 3);
        awards.findViewById(R.id.awardrecord_dcBaskorder).performClick();
        // The bask-order tab has only the top-up prize.
        list(awards, R.id.awardrecord_listv, 1);
        View r = row(lv, 0);
        assertEquals("十元话费卡", text(r, R.id.adapter_buyrecord_tvName));
        assertEquals(View.VISIBLE, r.findViewById(R.id.adapter_buyrecord_tvBaskOrder).getVisibility());
        // The row offers 晒单 and no receipt confirmation.
        assertEquals(View.GONE, r.findViewById(R.id.adapter_buyrecord_tvConfirm).getVisibility());
    }

    // Job 61: the address book, grouped by type, with the row menu and the add menu.
    @Test
    public void addressBook() throws Exception {
        AddressListActivity a = open(AddressListActivity.class, null);
        // Three addresses, physical ones first and the phone top-up group last at row 2.
        ListView lv = list(a, R.id.addrlist_listv, 3);
        assertEquals("实物收货地址", text(row(lv, 0), R.id.adapter_addrlist_tvTypeName));
        assertEquals("收货人：幸运星", text(row(lv, 0), R.id.adapter_addrlist_tvText1));
        assertEquals("手机充值地址", text(row(lv, 2), R.id.adapter_addrlist_tvTypeName));
        assertEquals("运营商：中国移动", text(row(lv, 2), R.id.adapter_addrlist_tvText3));

        // The first address of a group, which carries the group's name, has the menu too.
        lv.performItemClick(row(lv, 2), 2, 2);
        choose(1, "编辑该地址");
        assertEquals(AddPhoneAddressActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        lv.performItemClick(row(lv, 1), 1, 1);
        // Item 0 of the row menu is delete and item 1 is edit.
        choose(0, "删除该地址");
        confirm("确定删除该地址吗？");
        toast("删除成功");
        list(a, R.id.addrlist_listv, 2);
        // The deleted address is flagged in the store; address skips deleted entries, so it now
        // returns null.
        assertNull(address("中关村大街2号"));

        a.findViewById(R.id.tv_right_title_layout).performClick();
        // The add menu's item 3 opens the QQ-coin address form.
        choose(3, "Q币收货信息");
        assertEquals(AddQQAddressActivity_.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    // Job 62: add a physical address with the region wheel; edit it in the book to make it the default.
    @Test
    public void addPhysicalAddressThenMakeItDefault() throws Exception {
        AddressListActivity book = open(AddressListActivity.class, null);
        ListView lv = list(book, R.id.addrlist_listv, 3);
        book.findViewById(R.id.tv_right_title_layout).performClick();
        choose(0, "实物收货地址");

        AddAddressActivity add = next(book, AddAddressActivity.class);
        assertEquals("添加地址", text(add, R.id.tv_center_title));
        type(add, R.id.addaddress_et_receiver, "李四");
        type(add, R.id.addaddress_et_phone, "13700000000");
        add.findViewById(R.id.addaddress_tv_region).performClick();
        StubServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof com.ralrora.zhongju.dialog.ChooseAddress);
        // Confirms the wheel's current selection without moving it; the region field shows it
        // space-separated.
        ShadowDialog.getLatestDialog().findViewById(R.id.digaddress_tvConfirm).performClick();
        assertEquals("广东 广州 天河区", text(add, R.id.addaddress_tv_region));
        type(add, R.id.addaddress_et_detail, "天河路3号");
        add.findViewById(R.id.tv_right_title_layout).performClick();
        toast("添加成功");
        Store.Address added = address("天河路3号");
        // The store keeps the region slash-joined, and a new address is not the default.
        assertEquals("广东/广州/天河区", added.region);
        assertEquals(0, added.isDefault);

        // The book reloads on address_refresh: the new address comes third among the physical ones.
        list(book, R.id.addrlist_listv, 4);
        assertEquals("收货地址：广东/广州/天河区天河路3号", text(row(lv, 2), R.id.adapter_addrlist_tvText3));
        // tvText8 is the row's edit control; the same form then opens in edit mode with the saved
        // values.
        click(row(lv, 2), R.id.adapter_addrlist_tvText8);
        AddAddressActivity edit = next(book, AddAddressActivity.class);
        assertEquals("修改地址", text(edit, R.id.tv_center_title));
        assertEquals("李四", text(edit, R.id.addaddress_et_receiver));
        ((CheckBox) edit.findViewById(R.id.addaddress_cb_default)).setChecked(true);
        edit.findViewById(R.id.tv_right_title_layout).performClick();
        toast("修改成功");
        // added is the store's own record, read again after the edit. Making it default clears the
        // flag on the previous default.
        assertEquals(1, added.isDefault);
        assertEquals(0, address("科技园路1号").isDefault);
    }

    // Job 63: add a phone top-up address.
    @Test
    public void addPhoneAddress() throws Exception {
        AddPhoneAddressActivity_ a = open(AddPhoneAddressActivity_.class, null);
        type(a, R.id.addaddress_et_phone, "13600000000");
        ((RadioGroup) a.findViewById(R.id.addaddress_rg_carrier)).check(R.id.addaddress_rb_unicom);
        a.findViewById(R.id.tv_right_title_layout).performClick();
        toast("添加成功");
        Store.Address added = address("13600000000");
        // A phone top-up address is stored as type 3, with the checked carrier's name.
        assertEquals(3, added.type);
        assertEquals("中国联通", added.carrieroperator);
        assertTrue(a.isFinishing());
    }

    // Job 64: add a game address through the game, server and region pickers.
    @Test
    public void addGameAddress() throws Exception {
        AddVirtualAddressActivity_ a = open(AddVirtualAddressActivity_.class, null);
        // The form loads before its pickers can be used.
        StubServer.idleUntil(() -> a.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        for (int field : new int[]{R.id.addaddress_et_gamename, R.id.addaddress_et_service, R.id.addaddress_et_region}) {
            // The previous dialog is kept so the wait below only passes for a newly shown picker.
            Dialog before = ShadowDialog.getLatestDialog();
            a.findViewById(field).performClick();
            StubServer.idleUntil(() -> ShadowDialog.getLatestDialog() != before
                    && ShadowDialog.getLatestDialog() instanceof com.ralrora.zhongju.dialog.ChooseSingle);
            // Submits the picker's current selection without changing it.
            ShadowDialog.getLatestDialog().findViewById(R.id.digsingle_submitView).performClick();
            // A picker choice can trigger a load shown with a progress dialog; the next field is
            // clicked only once it has gone or closed.
            StubServer.idleUntil(() -> !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog)
                    || !ShadowDialog.getLatestDialog().isShowing());
        }
        assertEquals("英雄联盟", text(a, R.id.addaddress_et_gamename));
        assertEquals("艾欧尼亚", text(a, R.id.addaddress_et_service));
        assertEquals("电信一区", text(a, R.id.addaddress_et_region));
        type(a, R.id.addaddress_et_account, "lucky001");
        type(a, R.id.addaddress_et_role, "疾风");
        type(a, R.id.addaddress_et_phone, "13900000000");
        a.findViewById(R.id.tv_right_title_layout).performClick();
        toast("添加成功");
        Store.Address added = address("lucky001");
        // A game address is stored as type 2.
        assertEquals(2, added.type);
        assertEquals("英雄联盟/艾欧尼亚/电信一区/疾风", added.gamename + "/" + added.serve + "/" + added.area + "/" + added.role);
    }

    // Job 65: add a QQ-coin address.
    @Test
    public void addQQAddress() throws Exception {
        AddQQAddressActivity_ a = open(AddQQAddressActivity_.class, null);
        type(a, R.id.addaddress_et_qq, "10001");
        type(a, R.id.addaddress_et_phone, "13900000000");
        a.findViewById(R.id.tv_right_title_layout).performClick();
        toast("添加成功");
        Store.Address added = address("10001");
        // A QQ-coin address is stored as type 4, with the phone in qqPhoneNumber.
        assertEquals(4, added.type);
        assertEquals("13900000000", added.qqPhoneNumber);
    }

    // Input checks: an empty name, a bad phone number, an empty QQ number; nothing is saved.
    @Test
    public void addressInputChecks() throws Exception {
        // The address count is taken before any form opens; each refused save must leave it
        // unchanged.
        int size = store.addresses.size();
        AddAddressActivity physical = open(AddAddressActivity.class, null);
        type(physical, R.id.addaddress_et_phone, "13700000000");
        physical.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());

        AddPhoneAddressActivity_ phone = open(AddPhoneAddressActivity_.class, null);
        // Ten digits, one short of a mobile number, so the phone check refuses it.
        type(phone, R.id.addaddress_et_phone, "1370000000");
        phone.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

        AddQQAddressActivity_ qq = open(AddQQAddressActivity_.class, null);
        type(qq, R.id.addaddress_et_phone, "13900000000");
        // The QQ number is left empty while the phone is valid, so only the QQ check can fail.
        qq.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals("请输入QQ号", ShadowToast.getTextOfLatestToast());
        StubServer.idleUntil(() -> true);
        assertEquals(size, store.addresses.size());
    }
}
