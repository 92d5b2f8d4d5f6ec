/*
 * Drives the app's cart, checkout, payment, recharge, red packet and in-app browser screens under
 * Robolectric, against a stub server whose in-memory Store both feeds the screens and records
 * their effects. Each test starts a fresh server and logs in where it needs to. It seeds Store
 * state, opens an activity with a hand-built Intent or by clicking through MainActivity, and waits
 * with StubServer.idleUntil until the screen shows loaded data. It then asserts on views and
 * toasts and on the Store, which makes balances, orders, codes and phase counts observable.
 * Multi-screen flows are chained by popping the started Intent from one activity and opening it,
 * or passing its result back with receiveResult.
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
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ralrora.zhongju.activity.BonusActivity_;
import com.ralrora.zhongju.activity.BrowserActivity_;
import com.ralrora.zhongju.activity.LoginActivity;
import com.ralrora.zhongju.activity.PayDetailActivity;
import com.ralrora.zhongju.activity.PayStateActivity_;
import com.ralrora.zhongju.activity.RechargeActivity;
import com.ralrora.zhongju.activity.RechargeDetailActivity_;
import com.ralrora.zhongju.activity.RedPurseActivity_;
import com.ralrora.zhongju.activity.ShopbusActivity_;
import com.ralrora.zhongju.bean.GoodsPhaseBean;
import com.ralrora.zhongju.dialog.BuyDialog;

import java.util.ArrayList;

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

/** Jobs 19, 21, 38-44, 46-48, 76, 77: cart, checkout, payment, recharge, red packets, the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private Store store;
    private Store.User demo;

    @Before
    public void startServer() throws Exception {
        // A new server per test gives each test a fresh Store, so balances, carts and orders
        // seeded or changed in one test never reach the next.
        store = StubServer.start().store;
        // Tests that log in as "demo" assert on this record's amount and cart, so it is the
        // account those logins act as.
        demo = store.users.get("u1");
    }

    @After
    public void stopServer() {
        // Runs after every test, failed ones included, so the next start does not meet a server
        // left running.
        StubServer.stop();
    }

    private static String text(Activity a, int id) {
        // The cast fails with ClassCastException if the id names a view that is not a TextView.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Row pos of a list as the list shows it (header rows counted). */
    private static View row(ListView lv, int pos) {
        // Builds a fresh row view from the adapter (null convertView), so clicks go to the
        // listeners the adapter wires into that view rather than to a row laid out in the list;
        // ListView.getAdapter wraps any header rows, which is why positions count them.
        return lv.getAdapter().getView(pos, null, lv);
    }

    private static Intent next(Activity a, Class<?> expected) {
        // getNextStartedActivity removes the Intent from the queue, so two calls see two different
        // starts, and asserting on a queue with no start fails on the null check.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    private static void idle() throws InterruptedException {
        // The condition holds at once, so the only effect is whatever idling StubServer.idleUntil
        // does before it first tests the condition; tests use it to let posted work settle without
        // a specific thing to wait for.
        StubServer.idleUntil(() -> true);
    }

    private static void waitToast(String toast) throws InterruptedException {
        // Compared this way round, a null latest toast simply reads as not yet shown.
        StubServer.idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static <T extends Activity> T open(Class<T> cls, Intent i) {
        // setup() drives the activity through create, start and resume, so its loading calls to
        // the stub server have been issued when this returns.
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    /** The Home tab's list of hot goods, once loaded. */
    private ListView homeList(MainActivity main) throws InterruptedException {
        // The show-way toggle is clicked first; the list under homepageitem_listv is read only
        // after it.
        main.findViewById(R.id.homepage_ivShowWay).performClick();
        ListView lv = (ListView) main.findViewById(R.id.homepageitem_listv);
        // More than four adapter entries (headers included) is taken as the hot goods having
        // arrived from the server.
        StubServer.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 4);
        return lv;
    }

    /** The Cart tab's list, once it holds rows. */
    private static ListView cartTab(MainActivity main, int rows) throws InterruptedException {
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbShopBus);
        // The list is looked up inside the condition because it can be null until the cart tab has
        // built its view; an exact row count also waits out an earlier, shorter load.
        StubServer.idleUntil(() -> {
            ListView lv = (ListView) main.findViewById(R.id.shoppingcart_listv);
            return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == rows;
        });
        return (ListView) main.findViewById(R.id.shoppingcart_listv);
    }

    private static int rowOf(ListView lv, String goodsId) {
        // Iterates the adapter's positions, so the returned index fits row(); header entries are
        // skipped because their items are not GoodsPhaseBean.
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object item = lv.getAdapter().getItem(i);
            if (item instanceof GoodsPhaseBean && goodsId.equals(((GoodsPhaseBean) item).getGoodsId())) return i;
        }
        // Fails the test at once instead of returning a position that would click the wrong row.
        throw new AssertionError("no row of " + goodsId);
    }

    /** Taps "N元众聚" on the goods' row and waits for the buy dialog. */
    private Dialog buyDialog(MainActivity main, String goodsId) throws InterruptedException {
        ListView lv = homeList(main);
        // The click goes to the freshly built row from row(), which carries the same listener the
        // list row would.
        row(lv, rowOf(lv, goodsId)).findViewById(R.id.adapter_homepageitem_tvYiyuanzj).performClick();
        // Waits for a BuyDialog in particular, since any other dialog already shown would also be
        // the latest dialog.
        StubServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** The checkout as the cart and the buy dialog open it: buyList = the phase's goods with count shares. */
    private Intent checkout(String phaseId, int count) {
        // Linear search; if two phases shared an id the last match would win.
        Store.Phase p = null;
        for (Store.Phase q : store.phases) {
            if (q.id.equals(phaseId)) p = q;
        }
        // Serialising the Store's phase JSON and reading it back as GoodsPhaseBean gives a bean
        // shaped as the server sends it, the same shape the cart and buy dialog put into the
        // Intent.
        GoodsPhaseBean bean = new Gson().fromJson(new Gson().toJson(store.phaseJson(p)), GoodsPhaseBean.class);
        bean.setCheckNumber(count);
        ArrayList<GoodsPhaseBean> list = new ArrayList<>();
        list.add(bean);
        Bundle b = new Bundle();
        // The list goes into a Bundle under "buyList", and that Bundle into the Intent under
        // "intent_data", the nesting PayDetailActivity reads and the other tests unpack.
        b.putParcelableArrayList("buyList", list);
        return new Intent(RuntimeEnvironment.getApplication(), PayDetailActivity.class).putExtra("intent_data", b);
    }

    private PayDetailActivity openCheckout(String phaseId, int count) throws InterruptedException {
        PayDetailActivity pay = open(PayDetailActivity.class, checkout(phaseId, count));
        // Both the balance line and the red packet line are filled from the server, so waiting on
        // both keeps a test from reading a half-loaded checkout.
        StubServer.idleUntil(() -> text(pay, R.id.paydetail_tv_remainder).startsWith("余额") && text(pay, R.id.paydetail_tvBonus).length() > 0);
        return pay;
    }

    private static Intent submit(PayDetailActivity pay, int option, Class<?> next) throws InterruptedException {
        // option is the view id of a payment method, which must be chosen before the submit click.
        pay.findViewById(option).performClick();
        pay.findViewById(R.id.paydetail_btnSubmit).performClick();
        // Peeking leaves the started Intent queued so that next() can still pop and check it.
        StubServer.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        return next(pay, next);
    }

    private Store.Phase phase(String id) {
        for (Store.Phase p : store.phases) {
            if (p.id.equals(id)) return p;
        }
        // Returns null for an unknown id, so a typo surfaces as a NullPointerException in the
        // assertion.
        return null;
    }

    // Job 19: quick-buy; the count starts at the minimum and moves in its steps, the tip follows the red packet.
    @Test
    public void quickBuyStepsByPriceMinAndOpensCheckout() throws Exception {
        // Logging in first makes the dialog's pay button go to checkout rather than to
        // LoginActivity.
        StubServer.login("demo");
        MainActivity main = open(MainActivity.class, new Intent());
        Dialog d = buyDialog(main, "g4");
        EditText count = (EditText) d.findViewById(R.id.dialog_tv_count);
        // g4 steps by 5, so the count starts at 5 and the tip asks for 5 more; one tap of + brings
        // it to 10, where the tip says the packet is usable.
        assertEquals("5", count.getText().toString());
        assertEquals("再买5元，可使用5元红包", ((TextView) d.findViewById(R.id.dialog_tv_bonus)).getText().toString());
        d.findViewById(R.id.dialog_iv_addcount).performClick();
        assertEquals("10", count.getText().toString());
        assertEquals("已可使用5元红包", ((TextView) d.findViewById(R.id.dialog_tv_bonus)).getText().toString());
        d.findViewById(R.id.dialog_btn_pay).performClick();
        Intent i = next(main, PayDetailActivity.class);
        GoodsPhaseBean bought = i.getBundleExtra("intent_data").<GoodsPhaseBean>getParcelableArrayList("buyList").get(0);
        assertEquals("g4", bought.getGoodsId());
        // The count set in the dialog travels as checkNumber on the bean in "buyList".
        assertEquals(10, bought.getCheckNumber());
    }

    // Rules of the buy dialog: a count that is not a multiple, a count of zero.
    @Test
    public void buyDialogRefusesNonMultipleAndZero() throws Exception {
        StubServer.login("demo");
        MainActivity main = open(MainActivity.class, new Intent());
        Dialog d = buyDialog(main, "g4");
        ((EditText) d.findViewById(R.id.dialog_tv_count)).setText("7");
        // The text watcher reacts as soon as 7 is typed, so the toast appears without any click.
        assertEquals("请输入5的倍数", ShadowToast.getTextOfLatestToast());
        // Paying with the count still at 7 shows a second, different toast and starts nothing.
        d.findViewById(R.id.dialog_btn_pay).performClick();
        assertEquals("该商品的购买人次必须为5的倍数", ShadowToast.getTextOfLatestToast());
        ((EditText) d.findViewById(R.id.dialog_tv_count)).setText("5");
        // From 5, one step down reaches 0, the floor tested next.
        d.findViewById(R.id.dialog_iv_reducecount).performClick();
        assertEquals("0", ((EditText) d.findViewById(R.id.dialog_tv_count)).getText().toString());
        d.findViewById(R.id.dialog_btn_pay).performClick();
        assertEquals("请选择购买次数", ShadowToast.getTextOfLatestToast());
        // None of the three refused actions started an activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    // Rule: checkout while logged out asks for a login.
    @Test
    public void buyWhileLoggedOutOpensLogin() throws Exception {
        // No login here, which is the case under test.
        MainActivity main = open(MainActivity.class, new Intent());
        Dialog d = buyDialog(main, "g4");
        d.findViewById(R.id.dialog_btn_pay).performClick();
        next(main, LoginActivity.class);
    }

    // Job 21: add a goods to the cart from a Home row.
    @Test
    public void addToCartFromHome() throws Exception {
        StubServer.login("demo");
        MainActivity main = open(MainActivity.class, new Intent());
        ListView lv = homeList(main);
        row(lv, rowOf(lv, "g2")).findViewById(R.id.adapter_homepageitem_ivBuy).performClick();
        waitToast("添加成功");
        // The Store's cart holds 10 shares of g2 after the add button, so the toast alone is not
        // trusted.
        assertEquals(Integer.valueOf(10), store.cart(demo).get("g2"));
    }

    // Job 38: the Cart tab lists the cart; + moves a count by the minimum and the totals follow.
    @Test
    public void cartTabSetsCounts() throws Exception {
        StubServer.login("demo");
        // Every share of g4 and g5 costs 1 here, so 5 + 1 gives the total of 6, and one + on g4
        // gives 10 + 1 = 11.
        store.cart(demo).put("g4", 5);
        store.cart(demo).put("g5", 1);
        MainActivity main = open(MainActivity.class, new Intent());
        ListView lv = cartTab(main, 2);
        assertEquals("共2件商品,总计：6元宝", text(main, R.id.shopbus_tvPayNumber));
        View g4 = row(lv, 0);
        assertEquals("机械键盘", text(g4, R.id.adapter_tv_goodsName));
        g4.findViewById(R.id.adapter_shopbus_ivAdd).performClick();
        assertEquals("共2件商品,总计：11元宝", text(main, R.id.shopbus_tvPayNumber));
        assertEquals("已可使用5元红包", text(main, R.id.shopbus_tvBonus));
        ((EditText) g4.findViewById(R.id.adapter_shopbus_tvCount)).setText("12");
        assertEquals("请输入5的倍数", ShadowToast.getTextOfLatestToast());
        // A count too long for a number leaves the last count in place.
        ((EditText) g4.findViewById(R.id.adapter_shopbus_tvCount)).setText("99999999999");
        // The count of 12 was kept despite its toast, giving 12 + 1 = 13; the overlong input then
        // leaves 12 in place, so the total stays 13.
        assertEquals("共2件商品,总计：13元宝", text(main, R.id.shopbus_tvPayNumber));
    }

    // Job 39: ShopbusActivity's edit mode, select-all and delete.
    @Test
    public void deleteFromCartWithSelectAll() throws Exception {
        StubServer.login("demo");
        store.cart(demo).put("g4", 5);
        store.cart(demo).put("g5", 1);
        Bundle b = new Bundle();
        // ShopbusActivity_ is opened straight from an Intent, with state 0 in its "intent_data"
        // bundle.
        b.putInt("state", 0);
        ShopbusActivity_ cart = open(ShopbusActivity_.class, new Intent().putExtra("intent_data", b));
        ListView lv = (ListView) cart.findViewById(R.id.shoppingcart_listv);
        // The activity loads the cart from the server, so the two rows appear only after idling.
        StubServer.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
        // The right title toggles edit mode; its label changes as the assertion shows.
        cart.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals("取消", text(cart, R.id.tv_right_title));
        cart.findViewById(R.id.shopbus_tvDelete).performClick();
        // Deleting with nothing selected only toasts, which checks the empty-selection rule before
        // select-all.
        assertEquals("请先选择需要删除的商品", ShadowToast.getTextOfLatestToast());
        cart.findViewById(R.id.shoppingcart_cbAllChecked).performClick();
        assertEquals("共选中2件商品", text(cart, R.id.shopbus_tvDeleteNumber));
        cart.findViewById(R.id.shopbus_tvDelete).performClick();
        waitToast("删除成功");
        // The empty-cart view appearing shows the list was reloaded after the delete.
        StubServer.idleUntil(() -> cart.findViewById(R.id.null_shopbus_view).getVisibility() == View.VISIBLE);
        assertEquals("编辑", text(cart, R.id.tv_right_title));
        // The Store, not just the screen, must be empty.
        assertTrue(store.cart(demo).isEmpty());
    }

    // Job 40: check the cart out.
    @Test
    public void checkOutTheCart() throws Exception {
        StubServer.login("demo");
        store.cart(demo).put("g4", 5);
        MainActivity main = open(MainActivity.class, new Intent());
        cartTab(main, 1);
        main.findViewById(R.id.shopbus_tvPay).performClick();
        Intent i = next(main, PayDetailActivity.class);
        GoodsPhaseBean item = i.getBundleExtra("intent_data").<GoodsPhaseBean>getParcelableArrayList("buyList").get(0);
        // g4's current phase is p4, so the checkout line item carries the phase id with the cart's
        // count of 5.
        assertEquals("p4", item.getId());
        assertEquals(5, item.getCheckNumber());
    }

    // Job 40: an empty cart goes back to shopping (the Home tab).
    @Test
    public void emptyCartGoesBackToShopping() throws Exception {
        StubServer.login("demo");
        MainActivity main = open(MainActivity.class, new Intent());
        RadioGroup tabs = (RadioGroup) main.findViewById(R.id.main_rp);
        tabs.check(R.id.main_rbShopBus);
        // With nothing put in the cart, the empty view is what the tab shows.
        StubServer.idleUntil(() -> main.findViewById(R.id.null_shopbus_view).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.skip_index).performClick();
        idle();
        // The skip control switches MainActivity back to the Home radio button rather than
        // starting another activity.
        assertEquals(R.id.main_rbHomepage, tabs.getCheckedRadioButtonId());
    }

    // Job 41: pay with the balance; the order takes the last shares, gets its codes, and the phase is drawn.
    @Test
    public void payWithBalanceBuysCodesAndDrawsTheFullPhase() throws Exception {
        StubServer.login("demo");
        // The balance must cover the order; the short-balance test shows the untouched account
        // cannot pay 5.
        demo.amount = 100;
        // p5 has 6 shares taken (the refusal test asserts priceYet stays 6), so 4 shares are the
        // last ones and receive codes 7 to 10.
        PayDetailActivity pay = openCheckout("p5", 4);
        assertEquals("余额：100元宝", text(pay, R.id.paydetail_tv_remainder));
        assertEquals("没有可用红包", text(pay, R.id.paydetail_tvBonus));
        Intent result = submit(pay, R.id.paydetail_llBalance, PayStateActivity_.class);
        // Checkout finishes itself once it hands over to the state screen.
        assertTrue(pay.isFinishing());
        // 100 minus 4 shares at 1 each gives 96; the delta of 0 makes it an exact comparison of
        // doubles.
        assertEquals(96, demo.amount, 0);
        Store.Order o = store.orders.get(store.orders.size() - 1);
        assertEquals(demo.id, o.userId);
        assertEquals(java.util.List.of("7", "8", "9", "10"), o.nos);
        // Taking the last share moves the phase to state 0, which the test comment calls drawn.
        assertEquals(0, phase("p5").state);
        // The popped Intent is opened as the state screen would be, so its texts reflect what
        // checkout passed.
        PayStateActivity_ state = open(PayStateActivity_.class, result);
        assertEquals("付款成功", text(state, R.id.paystate_tv_paystate));
        assertEquals("成功付款4元宝", text(state, R.id.paystate_tv_paymoney));
    }

    // Rule: a short balance is refused with the text the app shows.
    @Test
    public void shortBalanceIsRefused() throws Exception {
        StubServer.login("demo");
        // The account is left at its starting balance, which the recharge test shows is 0, so 5
        // shares of p4 cannot be paid.
        PayDetailActivity pay = openCheckout("p4", 5);
        pay.findViewById(R.id.paydetail_llBalance).performClick();
        pay.findViewById(R.id.paydetail_btnSubmit).performClick();
        waitToast("余额不足请选择其他支付方式");
        // No order for this user means the refusal happened before any order was written.
        assertTrue(store.orders.stream().noneMatch(o -> o.userId.equals(demo.id)));
    }

    // Rule: an order refuses more shares than remain.
    @Test
    public void orderRefusesMoreSharesThanRemain() throws Exception {
        StubServer.login("demo");
        demo.amount = 100;
        // Asking for 5 of p5 when only 4 remain triggers the server's refusal, whose text names
        // the phase and the 4 left.
        PayDetailActivity pay = openCheckout("p5", 5);
        pay.findViewById(R.id.paydetail_llBalance).performClick();
        pay.findViewById(R.id.paydetail_btnSubmit).performClick();
        waitToast("十元话费卡第8期只剩4人次");
        // A refused order must not move the taken count.
        assertEquals(6, phase("p5").priceYet);
    }

    // Job 42 and the unpaid web payment: the billing page opens, and coming back shows "paying".
    @Test
    public void webPaymentStaysUnpaid() throws Exception {
        StubServer.login("demo");
        PayDetailActivity pay = openCheckout("p2", 10);
        // Choosing the web method makes checkout open BrowserActivity_ with the billing page
        // instead of paying directly.
        Intent web = submit(pay, R.id.paydetail_ll_aliBalance, BrowserActivity_.class);
        Bundle b = web.getBundleExtra("intent_data");
        assertEquals("支付宝支付", b.getString("intent_title_name"));
        assertTrue(b.getString("intent_weburl").contains("_method=page"));
        // Simulates the browser returning RESULT_OK, the value its title back button sets, as the
        // browser tests show.
        shadowOf(pay).receiveResult(web, Activity.RESULT_OK, null);
        // Checkout reacts to the result by starting the state screen, which has to be waited for.
        StubServer.idleUntil(() -> shadowOf(pay).peekNextStartedActivity() != null);
        PayStateActivity_ state = open(PayStateActivity_.class, next(pay, PayStateActivity_.class));
        assertEquals("该订单正在支付中", text(state, R.id.paystate_tv_paystate));
        // The unpaid order leaves p2's taken count at 600 and is held in store.unpaid instead.
        assertEquals(600, phase("p2").priceYet);
        assertEquals(1, store.unpaid.size());
    }

    // Job 43: pick a red packet at checkout, then pay with it.
    @Test
    public void pickRedPacketAndPayWithIt() throws Exception {
        StubServer.login("demo");
        demo.amount = 100;
        // 10 shares of p4 reach the spend the packet needs, so it is offered.
        PayDetailActivity pay = openCheckout("p4", 10);
        pay.findViewById(R.id.paydetail_rlRedpurse).performClick();
        Intent pick = next(pay, RedPurseActivity_.class);
        RedPurseActivity_ purse = open(RedPurseActivity_.class, pick);
        ListView lv = (ListView) purse.findViewById(R.id.redpurse_listv);
        StubServer.idleUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1);
        View packet = row(lv, 0);
        assertEquals("每次消费满10元可以使用一张", text(packet, R.id.adapter_bonus_tvDescription));
        // The single usable packet comes pre-checked.
        assertTrue(((android.widget.CheckBox) packet.findViewById(R.id.adapter_bonus_cbChecked)).isChecked());
        // The first click unchecks it, so confirming is refused with a toast; the second click
        // checks it again.
        packet.performClick();
        purse.findViewById(R.id.tv_right_title_layout).performClick();
        assertEquals("请先选中一个红包", ShadowToast.getTextOfLatestToast());
        packet.performClick();
        purse.findViewById(R.id.tv_right_title_layout).performClick();
        // The picker answers with result code 300, which checkout expects together with the
        // picker's result Intent.
        assertEquals(300, shadowOf(purse).getResultCode());
        // The picker's own result Intent is handed back so checkout receives exactly what the
        // picker set.
        shadowOf(pay).receiveResult(pick, 300, shadowOf(purse).getResultIntent());
        idle();
        assertEquals("红包可抵扣：5.0", text(pay, R.id.paydetail_tvBonus));
        assertFalse(pay.isFinishing());
        Intent result = submit(pay, R.id.paydetail_llBalance, PayStateActivity_.class);
        assertEquals(5, result.getBundleExtra("intent_data").getDouble("bonusMoney"), 0);
        // The 10 shares cost 10 and the 5 packet covers 5, so the balance drops from 100 to 95.
        assertEquals(95, demo.amount, 0);
        // Every packet in the Store is tied to a payment after use.
        assertTrue(store.bonuses.stream().allMatch(x -> x.payId != null));
    }

    private String unpaidWebPayment() {
        // A Payment is put straight into the Store with no billingPaid call, so billing treats it
        // as not yet paid.
        Store.Payment p = new Store.Payment();
        p.id = store.nextId("pay");
        p.userId = demo.id;
        p.type = "buuy";
        p.amount = 10;
        p.itime = Store.now();
        store.payments.put(p.id, p);
        return p.id;
    }

    private PayStateActivity_ payState(int isSuccess, String payId) throws InterruptedException {
        Bundle b = new Bundle();
        // isSuccess 0 opens the state screen in its not-paid mode, which it then checks against
        // the server.
        b.putInt("isSuccess", isSuccess);
        b.putDouble("payMoney", 10);
        b.putString("payid", payId);
        // Reuses checkout() only for its line item bean, so the state screen gets p2's goods as it
        // would from checkout.
        b.putParcelable("phaseBean", checkout("p2", 10).getBundleExtra("intent_data").<GoodsPhaseBean>getParcelableArrayList("buyList").get(0));
        PayStateActivity_ state = open(PayStateActivity_.class, new Intent().putExtra("intent_data", b));
        // The loading view hides when the first status check answers, so the screen's text is
        // final when this returns.
        StubServer.idleUntil(() -> state.findViewById(R.id.loadingView).getVisibility() == View.GONE);
        return state;
    }

    // Job 44: re-check a payment (paid only once billing says so), then the result tells the records.
    @Test
    public void recheckPaymentUntilBillingPaid() throws Exception {
        StubServer.login("demo");
        String payId = unpaidWebPayment();
        PayStateActivity_ state = payState(0, payId);
        // This first re-check runs before billing is marked paid, so the screen must still show
        // paying.
        state.findViewById(R.id.paystate_tv_state).performClick();
        idle();
        assertEquals("该订单正在支付中", text(state, R.id.paystate_tv_paystate));
        // billingPaid marks the payment paid in the Store and returns true, so the second re-check
        // sees it.
        assertTrue(store.billingPaid(payId));
        state.findViewById(R.id.paystate_tv_state).performClick();
        StubServer.idleUntil(() -> "付款成功".equals(text(state, R.id.paystate_tv_paystate)));
        // Success also sends the payment_success broadcast, checked among the application's
        // broadcast intents.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.ralrora.zhongju.app.broadcast.payment_success".equals(i.getAction())));
        state.findViewById(R.id.paystate_tv_qq).performClick();
        waitToast("分享成功");
        // The url field, read by reflection, is the goods page of g2, the goods of phase p2.
        assertEquals("http://www.shop.example/computer/g2", org.robolectric.util.ReflectionHelpers.getField(state, "url"));
    }

    // Job 44: cancel a payment.
    @Test
    public void cancelPayment() throws Exception {
        StubServer.login("demo");
        String payId = unpaidWebPayment();
        PayStateActivity_ state = payState(0, payId);
        state.findViewById(R.id.paystate_tv_cancel).performClick();
        StubServer.idleUntil(() -> "订单取消成功".equals(text(state, R.id.paystate_tv_paystate)));
        // Cancelling sets the Store's payment state to -2.
        assertEquals(-2, store.payments.get(payId).state);
    }

    // Job 46: recharge through the billing page; unpaid until billing says so.
    @Test
    public void rechargeThroughBilling() throws Exception {
        StubServer.login("demo");
        RechargeActivity recharge = open(RechargeActivity.class, new Intent());
        ((EditText) recharge.findViewById(R.id.recharge_etAmount)).setText("50");
        recharge.findViewById(R.id.recharge_btnSubmit).performClick();
        // Submitting asks the server to create the recharge first, so the browser start comes only
        // after idling.
        StubServer.idleUntil(() -> shadowOf(recharge).peekNextStartedActivity() != null);
        Intent web = next(recharge, BrowserActivity_.class);
        assertEquals("支付宝充值", web.getBundleExtra("intent_data").getString("intent_title_name"));
        // The first return arrives before billing is marked paid, so the recharge is reported
        // unfinished and the balance stays 0.
        shadowOf(recharge).receiveResult(web, Activity.RESULT_OK, null);
        waitToast("充值未完成");
        assertEquals(0, demo.amount, 0);
        // Only this recharge has created a payment in the fresh Store, so the first key is its id.
        String payId = store.payments.keySet().iterator().next();
        assertTrue(store.billingPaid(payId));
        // The same return a second time, now with billing paid, credits 50 and finishes the
        // activity.
        shadowOf(recharge).receiveResult(web, Activity.RESULT_OK, null);
        waitToast("充值成功");
        assertTrue(recharge.isFinishing());
        assertEquals(50, demo.amount, 0);
    }

    // Job 47: income and expense details.
    @Test
    public void incomeAndExpenseDetails() throws Exception {
        StubServer.login("demo");
        Store.Payment recharge = new Store.Payment();
        recharge.id = "payR";
        recharge.userId = demo.id;
        recharge.type = "alipay";
        recharge.amount = 50;
        recharge.itime = Store.now();
        store.payments.put(recharge.id, recharge);
        // The 50 recharge is marked paid in billing, giving the balance that the 3-share order
        // then spends.
        store.billingPaid(recharge.id);
        PayDetailActivity pay = openCheckout("p5", 3);
        submit(pay, R.id.paydetail_llBalance, PayStateActivity_.class);
        RechargeDetailActivity_ detail = open(RechargeDetailActivity_.class, new Intent());
        ListView lv = (ListView) detail.findViewById(R.id.rechargedetail_listview);
        // Three adapter entries: the two records read at positions 1 and 2, plus whatever sits at
        // position 0.
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == 3);
        // 50 recharged minus 3 spent gives the 47 balance.
        assertEquals("账户余额：47元宝", text(detail, R.id.rechargedetail_tv_balance));
        assertEquals("50", text(detail, R.id.rechargedetail_tv_income));
        assertEquals("3", text(detail, R.id.rechargedetail_tv_expenditure));
        // Positions are as the adapter counts them, so position 0 is not one of the two records.
        View spent = row(lv, 1), recharged = row(lv, 2);
        assertEquals("余额支付", text(spent, R.id.adapter_rechargedetl_tvDesc));
        assertEquals("-3", text(spent, R.id.adapter_rechargedetl_tvPrice));
        assertEquals("支付宝支付", text(recharged, R.id.adapter_rechargedetl_tvDesc));
        assertEquals("+50", text(recharged, R.id.adapter_rechargedetl_tvPrice));
    }

    // Job 48: my red packets: the registration gift the login screen announces.
    @Test
    public void myRedPacketsHoldTheRegistrationGift() throws Exception {
        StubServer.login("demo");
        BonusActivity_ bonus = open(BonusActivity_.class, new Intent());
        ListView lv = (ListView) bonus.findViewById(R.id.bonus_lv_infolist);
        // The fresh Store holds just the one registration packet.
        StubServer.idleUntil(() -> lv.getAdapter().getCount() == 1);
        View packet = row(lv, 0);
        assertEquals("5", text(packet, R.id.adapter_bonus_tvMoney));
        assertEquals("每次消费满10元可以使用一张", text(packet, R.id.adapter_bonus_tvDescription));
    }

    private BrowserActivity_ browser(String url) {
        Bundle b = new Bundle();
        b.putString("intent_title_name", "帮助中心");
        b.putString("intent_weburl", url);
        b.putBoolean("title_isshow", true);
        return open(BrowserActivity_.class, new Intent().putExtra("intent_data", b));
    }

    // Job 76: a web page in the in-app browser; the title back returns RESULT_OK.
    @Test
    public void browserOpensPageAndGoesBack() {
        BrowserActivity_ web = browser("www.shop.example/mobile/help");
        assertEquals("帮助中心", text(web, R.id.tv_center_title));
        WebView wv = (WebView) web.findViewById(R.id.browser_wv_web);
        assertEquals("http://www.shop.example/mobile/help", shadowOf(wv).getLastLoadedUrl());
        web.findViewById(R.id.tv_left_title_layout).performClick();
        assertTrue(web.isFinishing());
        // The title's back button finishes with RESULT_OK, the result checkout and recharge react
        // to.
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }

    // Job 77: URL commands from a web page, as the WebView hands them to the page's client.
    @Test
    public void pageDrivesTheAppByUrlCommands() throws Exception {
        StubServer.login("demo");
        BrowserActivity_ web = browser("http://www.shop.example/mobile/help");
        WebView wv = (WebView) web.findViewById(R.id.browser_wv_web);
        // The client is called directly with URLs, as if the page had navigated to them.
        android.webkit.WebViewClient client = shadowOf(wv).getWebViewClient();

        // A plain web URL is taken over by the client (true) and loaded into the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(wv, "http://www.shop.example/mobile/other"));
        assertEquals("http://www.shop.example/mobile/other", shadowOf(wv).getLastLoadedUrl());

        // A wallet-scheme URL becomes an ACTION_VIEW Intent carrying the URL unchanged, for
        // another app to handle.
        client.shouldOverrideUrlLoading(wv, "alipays://platformapi/startapp?x=1");
        Intent wallet = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wallet.getAction());
        assertEquals("alipays://platformapi/startapp?x=1", wallet.getDataString());

        // A myapp URL with type=buy opens the buy dialog for the goods named in its query;
        // price_min=5 sets the starting count of 5.
        client.shouldOverrideUrlLoading(wv, "myapp://type=buy&goods_id=g4&goods_name=%E6%9C%BA%E6%A2%B0%E9%94%AE%E7%9B%98"
                + "&picture=/img/g4.png&price_min=5");
        StubServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("5", ((EditText) d.findViewById(R.id.dialog_tv_count)).getText().toString());
        d.findViewById(R.id.dialog_btn_pay).performClick();
        Intent checkout = next(web, PayDetailActivity.class);
        assertEquals("机械键盘", checkout.getBundleExtra("intent_data").<GoodsPhaseBean>getParcelableArrayList("buyList").get(0).getGoodsName());

        // The checkout of such a goods (no phase id) buys its current phase.
        demo.amount = 100;
        // The checkout Intent from the browser's dialog is opened as is, with a balance that
        // covers 5 shares.
        PayDetailActivity pay = open(PayDetailActivity.class, checkout);
        StubServer.idleUntil(() -> text(pay, R.id.paydetail_tv_remainder).startsWith("余额"));
        submit(pay, R.id.paydetail_llBalance, PayStateActivity_.class);
        // The bean carries no phase id, so checkout buys into g4's current phase p4, whose taken
        // count ends at 5.
        assertEquals(5, phase("p4").priceYet);

        // type=goback finishes the browser with RESULT_OK, like the title's back button.
        client.shouldOverrideUrlLoading(wv, "myapp://type=goback");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
    }
}
