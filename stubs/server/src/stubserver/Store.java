/*
 * Stand-in for the shop's backend, for runs and tests of the app: the server's state, in memory,
 * loaded from seed.json (categories, goods, phases, users, config values, notices, version) and
 * changed by the actions. The router runs every action under this object's lock.
 */
package stubserver;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class Category {
        public String id, name, picture;
    }

    public static class Goods {
        public String id, name, categoryId, picture, caption, title, supplierName;
        public String[] pictures, detail, assortmentsId;
        public Map<String, String> param;
    }

    /** One phase (期) of a goods item: state 1 in progress, 0 announced. */
    public static class Phase {
        public String id, goodsId, luckMemberId, luckOrderId;
        public int phase, price, priceMin, priceYet, hotnum, state = 1, luckNo;
        public long itime, timePub;
        /** The winner has seen this win (memberLucks stops listing it). */
        public boolean luckChecked;
        // seed only
        String buyer, luckMember;
        int ago;
    }

    public static class User {
        public String id, username, pwdMd5, mobile, nickname, avatar, sex;
        public double amount;
        public long itime;
    }

    /** A cookie value the server handed out; userId is null until a login binds it. */
    public static class Session {
        public String token, userId, key;
    }

    /** One paid participation: count shares of a phase, numbers nos. */
    public static class Order {
        public String id, userId, phaseId, goodsId, ip = "127.0.0.1", addr = "本地";
        public int count;
        public List<String> nos = new ArrayList<>();
        public long timePay;
    }

    public final List<Category> categories = new ArrayList<>();
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final List<Phase> phases = new ArrayList<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** user id → goods id → shares in the cart */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    public JsonObject config = new JsonObject();
    public JsonArray notices = new JsonArray();
    public JsonObject version = new JsonObject();

    private int seq;
    private final SecureRandom random = new SecureRandom();

    static class Seed {
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Phase> phases = new ArrayList<>();
        List<User> users = new ArrayList<>();
        JsonObject config = new JsonObject();
        JsonArray notices = new JsonArray();
        JsonObject version = new JsonObject();
    }

    /** Reads seed.json from the class path, else from stubs/server/src/stubserver/ under the working folder. */
    public static Store load() throws IOException {
        InputStream in = Store.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(new File("stubs/server/src/stubserver/seed.json").toPath());
        }
        Seed seed;
        try (InputStreamReader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                    .create().fromJson(r, Seed.class);
        }
        Store s = new Store();
        long now = now();
        s.categories.addAll(seed.categories);
        for (Goods g : seed.goods) s.goods.put(g.id, g);
        for (User u : seed.users) {
            u.itime = now;
            s.users.put(u.id, u);
        }
        for (Phase p : seed.phases) {
            p.itime = now - p.ago * 3600L;
            s.phases.add(p);
            User buyer = s.userByName(p.state == 0 ? p.luckMember : p.buyer);
            if (buyer != null && p.priceYet > 0) {
                Order o = s.addOrder(buyer, p, p.priceYet, p.itime + 60);
                for (int n = 1; n <= p.priceYet; n++) o.nos.add(String.valueOf(n));
            }
            if (p.state == 0) {
                p.timePub = p.itime + 1800;
                p.luckMemberId = buyer.id;
                p.luckOrderId = s.orders.get(s.orders.size() - 1).id;
                p.luckChecked = true;
            }
        }
        s.config = seed.config;
        s.notices = seed.notices;
        s.version = seed.version;
        return s;
    }

    public static long now() {
        return System.currentTimeMillis() / 1000;
    }

    public String nextId(String prefix) {
        return prefix + (++seq);
    }

    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equals(name) || name != null && name.equals(u.mobile)) return u;
        }
        return null;
    }

    /** A new cookie value: the caller sends it as Set-Cookie NAME=token. */
    public Session newSession(String userId) {
        Session s = new Session();
        s.token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        s.userId = userId;
        sessions.put(s.token, s);
        return s;
    }

    /** The session named by any value in the Cookie header, or null. */
    public Session session(Call c) {
        for (String part : c.header("cookie").split(";")) {
            int eq = part.indexOf('=');
            Session s = sessions.get(part.substring(eq + 1).trim());
            if (s != null) return s;
        }
        return null;
    }

    /** The logged-in user of this call's Cookie, or null. */
    public User user(Call c) {
        Session s = session(c);
        return s == null || s.userId == null ? null : users.get(s.userId);
    }

    public Goods goodsOf(Phase p) {
        return goods.get(p.goodsId);
    }

    public Map<String, Integer> cart(User u) {
        return carts.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    public Order addOrder(User u, Phase p, int count, long time) {
        Order o = new Order();
        o.id = nextId("o");
        o.userId = u.id;
        o.phaseId = p.id;
        o.goodsId = p.goodsId;
        o.count = count;
        o.timePay = time;
        orders.add(o);
        return o;
    }

    public Order lastOrder(Phase p) {
        for (int i = orders.size() - 1; i >= 0; i--) {
            if (orders.get(i).phaseId.equals(p.id)) return orders.get(i);
        }
        return null;
    }

    /** A phase as GoodsPhaseBean reads it (with its last order as LastGoodsOrder). */
    public Map<String, Object> phaseJson(Phase p) {
        Goods g = goodsOf(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", p.id);
        m.put("goods_id", g.id);
        m.put("category_id", g.categoryId);
        m.put("goods_name", g.name);
        m.put("picture", g.picture);
        m.put("pictures", g.pictures);
        m.put("itime", p.itime);
        m.put("utime", p.itime);
        m.put("goods_no", 1);
        m.put("price", p.price);
        m.put("price_min", p.priceMin);
        m.put("hotnum", p.hotnum);
        m.put("price_will", p.price - p.priceYet);
        m.put("price_yet", p.priceYet);
        m.put("phase", p.phase);
        m.put("state", p.state);
        m.put("time_genno", 0);
        m.put("is_last_phase", p.state);
        m.put("goods_supplier_name", g.supplierName);
        m.put("goods_caption", g.caption);
        m.put("goods_title", g.title);
        m.put("assortments_id", g.assortmentsId);
        Order o = lastOrder(p);
        if (o != null) m.put("order", orderJson(o));
        return m;
    }

    /** An order as LastGoodsOrder / OrderBean read it. */
    public Map<String, Object> orderJson(Order o) {
        User u = users.get(o.userId);
        Goods g = goods.get(o.goodsId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", o.id);
        m.put("buyer_id", u.id);
        m.put("buyer_name", u.nickname);
        m.put("member_id", u.id);
        m.put("member_name", u.nickname);
        m.put("member_nickname", u.nickname);
        m.put("member_avatar", u.avatar);
        m.put("phase_id", o.phaseId);
        m.put("goods_id", g.id);
        m.put("goods_name", g.name);
        m.put("category_id", g.categoryId);
        m.put("price_join", o.count);
        m.put("ip_join", o.ip);
        m.put("addr_join", o.addr);
        m.put("time_pay", o.timePay);
        m.put("itime", o.timePay);
        m.put("utime", o.timePay);
        m.put("state", 1);
        return m;
    }

    /** An announced phase as PublishBean and LuckInfo both read it (picture as a path on the shop host). */
    public Map<String, Object> publishJson(Phase p) {
        Goods g = goodsOf(p);
        User w = users.get(p.luckMemberId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", p.id);
        m.put("goods_id", g.id);
        m.put("category_id", g.categoryId);
        m.put("goods_name", g.name);
        m.put("picture", g.picture.replaceFirst("^https?://[^/]+", ""));
        m.put("phase", p.phase);
        m.put("price", p.price);
        m.put("price_min", p.priceMin);
        m.put("price_yet", p.priceYet);
        m.put("price_will", p.price - p.priceYet);
        m.put("state", p.state);
        m.put("luck_no", p.luckNo);
        m.put("luck_member_id", w.id);
        m.put("luck_member_name", w.nickname);
        m.put("member_avatar", w.avatar);
        m.put("luck_order_id", p.luckOrderId);
        int joined = 0;
        for (Order o : orders) {
            if (o.phaseId.equals(p.id) && o.userId.equals(w.id)) joined += o.count;
        }
        m.put("luck_join_price", joined);
        m.put("time_pub", p.timePub);
        m.put("itime", p.itime);
        m.put("utime", p.timePub);
        m.put("goods_caption", g.caption);
        m.put("goods_title", g.title);
        return m;
    }

    /** A config value (seed "config"), or JSON null. */
    public JsonElement config(String key) {
        return key == null ? null : config.get(key);
    }
}
