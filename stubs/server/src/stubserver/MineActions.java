/*
 * Stand-in for the shop's backend, for runs and tests of the app: the Mine tab's actions. My orders
 * and prizes (memberorder all / count / luckCount / nosJoin / delete / SureReceive; SetLuckChecked is
 * in HomeActions), the record tabs (config memberOrder / memberWins), a prize's shipment, the address book
 * (address get / region / put / delete / setAddr / addrbyid / gameaddrbyparams, and the add that the
 * app posts to the mall host). The pickers' data and the seed address books are in addresses.json
 * beside seed.json.
 * Record rows: an order row is an order (_id = order id; state 0 待付款, 1 进行中, 2 已揭晓); a prize
 * row is an announced phase the member won (_id = phase id, luck_order_id = the winning order; state =
 * Phase.prizeState). The state filters: orders -2 all, 0, 1, 2; prizes -3 all, 6 (待发货: 2 and 6), 3,
 * 4 (and the shipped prizes that need no receipt).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

class MineActions {
    /** An action for the logged-in member u; others get 403 "请登录". */
    interface MemberAction {
        void handle(Call c, Store.User u) throws IOException;
    }

    /** The address type a prize needs, by its goods type (SelectedAddressActivity's mapping). */
    private static final Map<Integer, Integer> ADDRESS_TYPE = Map.of(1, 3, 3, 1, 5, 2, 6, 4);
    private static final Set<String> PRIZE_STATES = Set.of("-3", "3", "4", "5", "6");

    static void register(Router r, Store s) throws IOException {
        JsonObject data = load();
        JsonArray citylist = data.getAsJsonArray("citylist");
        JsonObject games = data.getAsJsonObject("games");
        for (JsonElement e : data.getAsJsonArray("addresses")) {
            JsonObject o = e.getAsJsonObject();
            Store.Address a = new Store.Address();
            a.userId = s.userByName(o.get("user").getAsString()).id;
            fill(a, k -> o.has(k) ? o.get(k).getAsString() : null);
            add(s, a);
        }

        r.register("/api/config.json", "memberOrder", c -> c.json(s.config("memberOrder")));
        r.register("/api/config.json", "memberWins", c -> c.json(s.config("memberWins")));

        String order = "/member/api/memberorder.json";
        r.register(order, "all", member(s, (c, u) -> {
            String state = c.p("state") == null ? "-2" : c.p("state");
            List<Map<String, Object>> rows = PRIZE_STATES.contains(state) ? prizes(s, u, state) : orders(s, u, state);
            List<Map<String, Object>> page = StartActions.slice(c, rows);
            c.json(Map.of("count", page.size(), "data", page));
        }));
        r.register(order, "count", member(s, (c, u) -> {
            int[] n = new int[3];
            for (Map<String, Object> row : orders(s, u, "-2")) n[(Integer) row.get("state")]++;
            c.json(Map.of("state", Map.of("0", n[0], "1", n[1], "2", n[2])));
        }));
        // Prizes not received yet.
        r.register(order, "luckCount", member(s, (c, u) -> {
            int n = 0;
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && u.id.equals(p.luckMemberId) && !received(s, p)) n++;
            }
            c.json(Map.of("count", n));
        }));
        // The codes of my order id (a paid one; an unpaid order holds none yet), or null.
        r.register(order, "nosJoin", member(s, (c, u) -> {
            for (Store.Order o : s.orders) {
                if (o.id.equals(c.p("id")) && o.userId.equals(u.id)) {
                    c.json(Map.of("data", o.nos));
                    return;
                }
            }
            c.json(null);
        }));
        // Deletes my unpaid order id, unless a payment in progress names it.
        r.register(order, "delete", member(s, (c, u) -> {
            for (Store.Unpaid o : s.unpaid) {
                if (o.id.equals(c.p("id")) && o.userId.equals(u.id)) {
                    Store.Payment pay = s.payments.get(o.payId);
                    if (pay != null && pay.state == 0) {
                        c.fail(400, "该订单正在支付，请先取消订单");
                    } else {
                        s.unpaid.remove(o);
                        c.json(Map.of("_id", o.id));
                    }
                    return;
                }
            }
            c.fail(400, "订单不存在");
        }));
        // id = the winning order of my prize; only a shipped prize (待签收) can be received.
        r.register(order, "SureReceive", member(s, (c, u) -> {
            Store.Phase won = null;
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && u.id.equals(p.luckMemberId) && Objects.equals(p.luckOrderId, c.p("id"))) won = p;
            }
            if (won == null) {
                c.fail(400, "没有此中奖记录");
            } else if (won.prizeState == 4 || won.prizeState == 5) {
                c.fail(400, "该奖品已确认收货");
            } else if (won.prizeState != 3) {
                c.fail(400, "奖品还未发货，不能确认收货");
            } else {
                won.prizeState = 4;
                c.json(Map.of("state", won.prizeState));
            }
        }));
        // The shipment of my prize id (a phase id).
        r.register("/member/api/phase.json", "get", member(s, (c, u) -> {
            Store.Phase p = prize(s, u, c.p("id"));
            if (p == null) {
                c.fail(400, "没有此中奖记录");
            } else {
                c.json(Map.of("post_company", p.postCompany == null ? "" : p.postCompany,
                        "post_number", p.postNumber == null ? "" : p.postNumber));
            }
        }));

        String address = "/member/api/address.json";
        r.register(address, "get", member(s, (c, u) -> {
            List<Object> list = new ArrayList<>();
            for (Store.Address a : s.addresses) {
                if (a.userId.equals(u.id) && !a.deleted && (c.p("type") == null || c.p("type").equals(String.valueOf(a.type)))) {
                    list.add(addressJson(a));
                }
            }
            c.json(Map.of("data", list));
        }));
        r.register(address, "region", member(s, (c, u) -> c.json(Map.of("citylist", citylist))));
        // No game: the games; game: its servers; game and server: that server's regions.
        r.register(address, "gameaddrbyparams", member(s, (c, u) -> {
            JsonElement found = games;
            for (String key : new String[]{c.p("game"), c.p("server")}) {
                if (key == null) break;
                found = found.isJsonObject() && found.getAsJsonObject().has(key) ? found.getAsJsonObject().get(key) : new JsonArray();
            }
            if (found.isJsonObject()) {
                c.json(found.getAsJsonObject().keySet());
            } else {
                c.json(found);
            }
        }));
        // The add: a form as AddressListBean names its keys, on the mall host without _method.
        r.register("www.mall.example", address, "", member(s, (c, u) -> {
            if (!String.valueOf(c.p("type")).matches("[1-4]")) {
                c.fail(400, "地址类型错误");
                return;
            }
            Store.Address a = new Store.Address();
            a.userId = u.id;
            fill(a, c::p);
            add(s, a);
            c.json(addressJson(a));
        }));
        r.register(address, "put", member(s, (c, u) -> {
            Store.Address a = address(s, u, c.p("address_id"));
            if (a == null || a.deleted) {
                c.fail(400, "地址不存在");
                return;
            }
            if (!String.valueOf(c.p("type")).matches("[1-4]")) {
                c.fail(400, "地址类型错误");
                return;
            }
            fill(a, c::p);
            if (a.isDefault == 1) onlyDefault(s, a);
            c.json(addressJson(a));
        }));
        r.register(address, "delete", member(s, (c, u) -> {
            Store.Address a = address(s, u, c.p("address_id"));
            if (a == null || a.deleted) {
                c.fail(400, "地址不存在");
            } else {
                a.deleted = true;
                c.json(Map.of("_id", a.id));
            }
        }));
        r.register(address, "addrbyid", member(s, (c, u) -> {
            Store.Address a = address(s, u, c.p("id"));
            if (a == null) {
                c.fail(400, "地址不存在");
            } else {
                c.json(addressJson(a));
            }
        }));
        // id = my prize (a phase id) still without an address; addr_id = my address of the kind it needs.
        r.register(address, "setAddr", member(s, (c, u) -> {
            Store.Phase p = prize(s, u, c.p("id"));
            Store.Address a = address(s, u, c.p("addr_id"));
            if (p == null) {
                c.fail(400, "没有此中奖记录");
            } else if (a == null || a.deleted) {
                c.fail(400, "地址不存在");
            } else if (p.prizeState != 2) {
                c.fail(400, "该奖品已设置收货地址");
            } else if (!Objects.equals(ADDRESS_TYPE.get(goodsType(s, s.goodsOf(p))), a.type)) {
                c.fail(400, "该奖品不能使用此类地址");
            } else {
                p.addrId = a.id;
                p.prizeState = 6;
                c.json(addressJson(a));
            }
        }));
    }

    static Router.Action member(Store s, MemberAction a) {
        return c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
            } else {
                a.handle(c, u);
            }
        };
    }

    /** My orders of the filter state, newest first: unpaid (0), paid in a phase in progress (1) or announced (2). */
    private static List<Map<String, Object>> orders(Store s, Store.User u, String state) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Unpaid o : s.unpaid) {
            if (!o.userId.equals(u.id)) continue;
            Map<String, Object> m = row(s, s.phase(o.phaseId));
            m.put("_id", o.id);
            m.put("price_join", String.valueOf(o.count));
            m.put("itime", o.itime);
            m.put("payid", o.payId);
            m.put("state", 0);
            rows.add(m);
        }
        for (Store.Order o : s.orders) {
            if (!o.userId.equals(u.id)) continue;
            Store.Phase p = s.phase(o.phaseId);
            Map<String, Object> m = row(s, p);
            m.put("_id", o.id);
            m.put("price_join", String.valueOf(o.count));
            m.put("itime", o.timePay);
            m.put("time_pay", o.timePay);
            m.put("nos_join", o.nos);
            m.put("state", p.state == 1 ? 1 : 2);
            rows.add(m);
        }
        rows.removeIf(m -> !state.equals("-2") && !state.equals(String.valueOf(m.get("state"))));
        rows.sort(Comparator.comparingLong((Map<String, Object> m) -> -(Long) m.get("itime")));
        return rows;
    }

    /** My prizes of the filter state, newest first. */
    private static List<Map<String, Object>> prizes(Store s, Store.User u, String state) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Store.Phase p : s.phases) {
            if (p.state != 0 || !u.id.equals(p.luckMemberId)) continue;
            boolean in = state.equals("-3") || state.equals(String.valueOf(p.prizeState))
                    || state.equals("6") && p.prizeState == 2 || state.equals("4") && p.prizeState == 3 && received(s, p);
            if (!in) continue;
            Map<String, Object> m = row(s, p);
            m.put("_id", p.id);
            m.put("luck_order_id", p.luckOrderId);
            m.put("luck_no", p.luckNo);
            m.put("price_join", String.valueOf(joined(s, p, u.id)));
            for (Store.Order o : s.orders) {
                if (o.id.equals(p.luckOrderId)) m.put("time_pay", o.timePay);
            }
            m.put("addr_id", p.addrId);
            m.put("state", p.prizeState);
            rows.add(m);
        }
        rows.sort(Comparator.comparingLong((Map<String, Object> m) -> -(Long) m.get("goodsphase_time_pub")));
        return rows;
    }

    /** The goods and phase fields of a record row (BuyRecordBean keys). */
    private static Map<String, Object> row(Store s, Store.Phase p) {
        Store.Goods g = s.goodsOf(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goods_id", g.id);
        m.put("goods_name", g.name);
        m.put("goods_type", goodsType(s, g));
        m.put("goods_price_min", p.priceMin);
        m.put("goods_pictures", g.pictures);
        m.put("goodsphase_picture", g.picture);
        m.put("phase_id", p.id);
        m.put("goodsphase_phase", String.valueOf(p.phase));
        m.put("goodsphase_price", p.price);
        m.put("goodsphase_price_will", p.price - p.priceYet);
        m.put("goodsphase_time_pub", p.timePub);
        if (p.state == 0) {
            Store.User w = s.users.get(p.luckMemberId);
            m.put("goodsphase_luck_member_id", w.id);
            m.put("goodsphase_luck_member_name", w.nickname);
            m.put("goodsphase_luck_join_price", String.valueOf(joined(s, p, w.id)));
            m.put("goodsphase_luck_no", p.luckNo);
        }
        return m;
    }

    /**
     * Whether the prize of p has reached its winner: received (4) or shared (5); a prize that is not
     * physical (goods type 3) needs no receipt, so it has once shipped (3), and is then 待晒单 too.
     */
    private static boolean received(Store s, Store.Phase p) {
        return p.prizeState == 4 || p.prizeState == 5 || p.prizeState == 3 && goodsType(s, s.goodsOf(p)) != 3;
    }

    /** LOL goods are game items (5); others as the goods says. */
    private static int goodsType(Store s, Store.Goods g) {
        return s.isLol(g) ? 5 : g.type;
    }

    /** The shares of phase p that user userId holds. */
    private static int joined(Store s, Store.Phase p, String userId) {
        int n = 0;
        for (Store.Order o : s.orders) {
            if (o.phaseId.equals(p.id) && o.userId.equals(userId)) n += o.count;
        }
        return n;
    }

    /** Announced phase id that u won, or null. */
    private static Store.Phase prize(Store s, Store.User u, String id) {
        Store.Phase p = s.phase(String.valueOf(id));
        return p != null && p.state == 0 && u.id.equals(p.luckMemberId) ? p : null;
    }

    /** u's address id (deleted ones too), or null. */
    private static Store.Address address(Store s, Store.User u, String id) {
        for (Store.Address a : s.addresses) {
            if (a.id.equals(id) && a.userId.equals(u.id)) return a;
        }
        return null;
    }

    private static void add(Store s, Store.Address a) {
        a.id = s.nextId("a");
        s.addresses.add(a);
        if (a.isDefault == 1) onlyDefault(s, a);
    }

    /** a is its owner's one default address of its type. */
    private static void onlyDefault(Store s, Store.Address a) {
        for (Store.Address b : s.addresses) {
            if (b != a && b.userId.equals(a.userId) && b.type == a.type) b.isDefault = 0;
        }
    }

    /** Sets a's fields from the values of AddressListBean's keys. */
    private static void fill(Store.Address a, Function<String, String> v) {
        a.type = Integer.parseInt(v.apply("type"));
        a.isDefault = "1".equals(v.apply("default")) ? 1 : 0;
        a.receiver = v.apply("receiver");
        a.cellPhone = v.apply("cell_phone");
        a.region = v.apply("region");
        a.detailAddress = v.apply("detail_address");
        a.gamename = v.apply("gamename");
        a.serve = v.apply("serve");
        a.area = v.apply("area");
        a.account = v.apply("account");
        a.role = v.apply("role");
        a.mobile = v.apply("mobile");
        a.phone = v.apply("phone");
        a.carrieroperator = v.apply("carrieroperator");
        a.qq = v.apply("qq");
        a.qqPhoneNumber = v.apply("qq_phone_number");
    }

    private static Map<String, Object> addressJson(Store.Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", a.id);
        m.put("type", a.type);
        m.put("default", a.isDefault);
        m.put("receiver", a.receiver);
        m.put("cell_phone", a.cellPhone);
        m.put("region", a.region);
        m.put("detail_address", a.detailAddress);
        m.put("gamename", a.gamename);
        m.put("serve", a.serve);
        m.put("area", a.area);
        m.put("account", a.account);
        m.put("role", a.role);
        m.put("mobile", a.mobile);
        m.put("phone", a.phone);
        m.put("carrieroperator", a.carrieroperator);
        m.put("qq", a.qq);
        m.put("qq_phone_number", a.qqPhoneNumber);
        return m;
    }

    /** addresses.json from the class path, else from stubs/server/src/stubserver/ under the working folder. */
    private static JsonObject load() throws IOException {
        InputStream in = MineActions.class.getResourceAsStream("addresses.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/server/src/stubserver/addresses.json").toPath());
        }
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        }
    }
}
