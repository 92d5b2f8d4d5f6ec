/*
 * Robolectric tests that drive the LOL goods screens against the stub server, which is started
 * once for the whole class rather than per test. The flows covered are Discovery to the LOL index
 * and its category, tag and price sort. They also cover search to results and the empty view, the
 * detail screen's variant switch, cart and buy dialog, and the Home list routing LOL goods to
 * their own detail screen. Helpers read rows through the adapter so assertions see the rendered
 * text. StubServer.idleUntil is the wait used for every asynchronous load before its result is
 * checked.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ralrora.zhongju.bean.DiscoveryBean;
import com.ralrora.zhongju.dialog.BuyDialog;
import com.ralrora.zhongju.activity.lol.GoodsDetailsActivity_;
import com.ralrora.zhongju.activity.lol.IndexActivity_;
import com.ralrora.zhongju.activity.lol.SearchActivity;
import com.ralrora.zhongju.activity.lol.SearchResultActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 35–37: the LOL game-goods section, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LolTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // Runs before any test builds an activity, since every screen under test loads its data
        // from this server.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after the last test of the class.
        StubServer.stop();
    }

    /** The text of view id in row pos of a list (headers count), as the list shows it. */
    private static String text(AdapterView<?> list, int pos, int id) {
        // A null convertView makes the adapter inflate a fresh row on each call, so the text
        // reflects the adapter's current data and not a recycled view. With one list header,
        // position 1 is the first goods row.
        View row = list.getAdapter().getView(pos, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int rows(ListView list) {
        // Returns 0 before an adapter is set, so idleUntil conditions can be polled before the
        // first load without a null dereference. For example, 4 adapter items with one header give
        // 3.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity pops the intent, so each started screen can be taken only once. A
        // test that clicks twice reads the first intent before the second click.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /** The Home list row showing goods name. */
    private static int row(ListView list, String name) {
        // Scans every adapter position, headers included, and returns the first match. The
        // returned index is suitable for getView and performClick on that same adapter.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(text(list, i, R.id.adapter_homepagei_tvGoodsName))) return i;
        }
        // Fails the test, naming the goods, when no row shows it.
        throw new AssertionError(name + " not listed");
    }

    private static Intent with(String key, String value) {
        // Screens here read their arguments from a Bundle stored under "intent_data", as job35
        // checks with getBundleExtra("intent_data").
        Bundle b = new Bundle();
        b.putString(key, value);
        return new Intent().putExtra("intent_data", b);
    }

    private static void enter(EditText edt, String s) {
        edt.setText(s);
        // Sends a full down/up pair of Enter keys, so an editor listener reacting to either action
        // sees the submit.
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void job35_browseSkinsHeroesAndProps() throws Exception {
        // Main › Discovery › the lol entry.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((RadioGroup) main.findViewById(R.id.main_rp)).check(R.id.main_rbSearch);
        // The Discovery list exists only once the tab's page is created, and it fills only after
        // the server replies, so both conditions are polled.
        StubServer.idleUntil(() -> main.findViewById(R.id.discovery_lv_listview) != null
                && ((ListView) main.findViewById(R.id.discovery_lv_listview)).getCount() > 0);
        ListView discovery = main.findViewById(R.id.discovery_lv_listview);
        for (int i = 0; i < discovery.getAdapter().getCount(); i++) {
            // Every entry whose type is "lol" is clicked. next then takes only the first intent
            // started.
            if ("lol".equals(((DiscoveryBean) discovery.getAdapter().getItem(i)).getType())) discovery.performItemClick(null, i, i);
        }
        Intent toIndex = next(main);
        assertEquals(IndexActivity_.class.getName(), toIndex.getComponent().getClassName());
        // Built from the captured intent so the index screen receives the same extras Discovery
        // sent.
        IndexActivity_ a = Robolectric.buildActivity(IndexActivity_.class, toIndex).setup().get();
        assertEquals("夺取LOL皮肤", ((TextView) a.findViewById(R.id.tv_center_title)).getText().toString());
        ListView list = a.findViewById(R.id.lol_listv);
        // The first category (皮肤) loads, most popular first.
        StubServer.idleUntil(() -> rows(list) == 3);
        assertEquals("皮肤", ((TextView) a.findViewById(R.id.lol_title_rb_type1)).getText().toString());
        assertEquals("源计划：风 亚索", text(list, 1, R.id.adapterlol_tv_name));
        assertEquals("亚索", text(list, 1, R.id.adapterlol_tv_name2));
        assertEquals("1元众聚", text(list, 1, R.id.adapterlol_tv_buy));

        // 英雄 › 打野
        a.findViewById(R.id.lol_title_rb_type2).performClick();
        ListView tags = a.findViewById(R.id.lol_listvHide);
        // Choosing 英雄 shows the hidden tag list instead of loading at once; the list reloads only
        // after a tag is picked.
        assertEquals(View.VISIBLE, a.findViewById(R.id.lol_llHide).getVisibility());
        assertEquals("打野", text(tags, 4, R.id.single_tv_item));
        // Tag 4 (打野) filters the heroes down to one row.
        tags.performItemClick(null, 4, 4);
        StubServer.idleUntil(() -> rows(list) == 1);
        assertEquals("盲僧 李青", text(list, 1, R.id.adapterlol_tv_name));

        // 道具 › 全部, then the price sort: down first, then up.
        a.findViewById(R.id.lol_title_rb_type3).performClick();
        // Tag 0 is 全部, giving both props.
        tags.performItemClick(null, 0, 0);
        StubServer.idleUntil(() -> rows(list) == 2);
        a.findViewById(R.id.lol_sort2).performClick();
        // The row count stays 2 across a re-sort, so the first row's name is also polled. Without
        // it the wait would pass before the sorted data arrived.
        StubServer.idleUntil(() -> rows(list) == 2 && text(list, 1, R.id.adapterlol_tv_name).equals("改名卡"));
        assertEquals("20", text(list, 1, R.id.adapterlol_tv_totle));
        // A second click on the same sort control reverses the order, putting the other prop
        // first.
        a.findViewById(R.id.lol_sort2).performClick();
        StubServer.idleUntil(() -> rows(list) == 2 && text(list, 1, R.id.adapterlol_tv_name).equals("魄罗 召唤师头像"));

        // A row opens its LOL detail.
        list.getAdapter().getView(1, null, list).performClick();
        Intent detail = next(a);
        assertEquals(GoodsDetailsActivity_.class.getName(), detail.getComponent().getClassName());
        assertEquals("l7", detail.getBundleExtra("intent_data").getString("goodsId"));
    }

    @Test
    public void job36_searchLolGoods() throws Exception {
        // The index's right title (搜索) opens the search screen.
        IndexActivity_ index = Robolectric.buildActivity(IndexActivity_.class).setup().get();
        index.findViewById(R.id.tv_right_title_layout).performClick();
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class, next(index)).setup().get();
        AdapterView<?> hot = s.findViewById(R.id.search_hlistv);
        AdapterView<?> grid = s.findViewById(R.id.search_gvClassify);
        // Both the hot-keyword strip and the category grid load separately, so the wait covers
        // both; the grid's adapter may still be null at first.
        StubServer.idleUntil(() -> hot.getAdapter().getCount() == 2 && grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        assertEquals("亚索", text(hot, 0, R.id.adapter_historys_tv));
        assertEquals("英雄", text(grid, 1, R.id.searchclassify_tv));

        // Submitting through the Enter key is the path that starts the result screen.
        enter(s.findViewById(R.id.search_edt), "亚索");
        Intent toResult = next(s);
        assertEquals(SearchResultActivity.class.getName(), toResult.getComponent().getClassName());
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, toResult).setup().get();
        ListView list = r.findViewById(R.id.searchresult_listv);
        // This result list has no header, so the first goods row is position 0.
        StubServer.idleUntil(() -> rows(list) == 3);
        assertEquals("源计划：风 亚索", text(list, 0, R.id.adapterlol_tv_name));
        // The keyword went into the history.
        ListView history = r.findViewById(R.id.search_listvHistory);
        assertEquals("亚索", text(history, 0, R.id.adapter_histsearch_item_text));

        // A category tile lists that category.
        grid.performItemClick(null, 2, 2);
        SearchResultActivity props = Robolectric.buildActivity(SearchResultActivity.class, next(s)).setup().get();
        ListView propList = props.findViewById(R.id.searchresult_listv);
        StubServer.idleUntil(() -> rows(propList) == 2);
        assertEquals("改名卡", text(propList, 0, R.id.adapterlol_tv_name));
    }

    @Test
    public void emptyKeywordIsRefused() throws Exception {
        SearchActivity s = Robolectric.buildActivity(SearchActivity.class).setup().get();
        enter(s.findViewById(R.id.search_edt), "");
        // Nothing is started, and the latest toast carries the refusal text.
        assertEquals("请先输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(s).getNextStartedActivity());
    }

    @Test
    public void searchWithoutResultShowsTheEmptyView() throws Exception {
        SearchResultActivity r = Robolectric.buildActivity(SearchResultActivity.class, with("keyword", "提莫")).setup().get();
        View empty = r.findViewById(R.id.null_searchresult_view);
        // The empty view only becomes visible after the server's empty reply, so its visibility is
        // the signal to wait for.
        StubServer.idleUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(r.findViewById(R.id.searchresult_listv)));
    }

    @Test
    public void job37_readDetailAndSwitchVariant() throws Exception {
        GoodsDetailsActivity_ a = Robolectric.buildActivity(GoodsDetailsActivity_.class, with("goodsId", "l2")).setup().get();
        ListView list = a.findViewById(R.id.goodsdetail_listv);
        // Waits for the adapter to exist and hold at least the header row before reading it.
        StubServer.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        // Position 0 is the header holding phase, remaining shares and the variant strip.
        View header = list.getAdapter().getView(0, null, list);
        assertEquals("期号：第1期", ((TextView) header.findViewById(R.id.adapter_goodsdetail_goodsphase)).getText().toString());
        assertEquals("剩余：54人次", ((TextView) header.findViewById(R.id.adapter_goodsdetail_tvRemainPrice)).getText().toString());
        assertEquals("1元众聚", ((TextView) a.findViewById(R.id.goodsdetail_btn_buy)).getText().toString());
        // The variant strip: the hero and its two skins.
        AdapterView<?> variants = header.findViewById(R.id.adapter_goodsdetail_listv);
        assertEquals(3, variants.getAdapter().getCount());
        assertEquals("黑夜使者", text(variants, 2, R.id.adapterloldetail_tv_name));

        // Switch to 黑夜使者: the header shows that skin's phase and shares, with no request.
        variants.performItemClick(null, 2, 2);
        header = list.getAdapter().getView(0, null, list);
        assertEquals("期号：第3期", ((TextView) header.findViewById(R.id.adapter_goodsdetail_goodsphase)).getText().toString());
        assertEquals("剩余：60人次", ((TextView) header.findViewById(R.id.adapter_goodsdetail_tvRemainPrice)).getText().toString());

        // 加入购物车 adds the chosen skin to the cart (shared flow); the title badge counts it.
        StubServer.login("demo");
        a.findViewById(R.id.goodsdetail_btn_addShopbus).performClick();
        StubServer.idleUntil(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The chosen variant's goods id is l3. The assertion reads the cart of store user u1 and
        // expects it to belong to the demo login.
        assertEquals(Integer.valueOf(1), StubServer.server.store.cart(StubServer.server.store.users.get("u1")).get("l3"));
        TextView badge = a.findViewById(R.id.tv_right_shopBus);
        // The badge must be both visible and show "1", since it may appear before its count is
        // updated.
        StubServer.idleUntil(() -> badge.getVisibility() == View.VISIBLE && "1".equals(badge.getText().toString()));
        // The buy button opens the shared buy dialog.
        a.findViewById(R.id.goodsdetail_btn_buy).performClick();
        // Waits because the dialog may open only after an asynchronous step.
        StubServer.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof BuyDialog);
    }

    @Test
    public void homeOpensTheLolDetailForLolGoodsOnly() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The show-way control is clicked before the list is read, and the list is then found by
        // its own id.
        main.findViewById(R.id.homepage_ivShowWay).performClick();
        ListView list = main.findViewById(R.id.homepageitem_listv);
        StubServer.idleUntil(() -> rows(list) > 0);
        list.getAdapter().getView(row(list, "源计划：风 亚索"), null, list).performClick();
        // peekNextStartedActivity waits without consuming the intent, leaving it for next.
        StubServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent lol = next(main);
        assertEquals(GoodsDetailsActivity_.class.getName(), lol.getComponent().getClassName());
        assertEquals("l2", lol.getBundleExtra("intent_data").getString("goodsId"));

        // The first intent was consumed above, so the peek in the next wait sees only the one this
        // click starts.
        list.getAdapter().getView(row(list, "智能手机 64G"), null, list).performClick();
        StubServer.idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Goods outside the LOL section open the general goods detail screen of the activity
        // package.
        assertEquals(com.ralrora.zhongju.activity.GoodsDetailsActivity_.class.getName(), next(main).getComponent().getClassName());
    }
}
