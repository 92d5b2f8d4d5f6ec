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
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    public static class Category {
        /** english: the first path part of its goods' pages on the shop site (category_english). */
        public String id, english, name, picture;
    }

    public static class Goods {
        public String id, name, categoryId, picture, caption, title, supplierName;
        public String[] pictures, detail, assortmentsId;
        public Map<String, String> param;
        /** LOL goods only: hero, the label in the detail's variant strip, the filter tag, the banner picture. */
        public String heroName, lolType, lolTag, focuspic;
        /** Which address its prize needs: 1 phone top-up, 3 physical, 5 game, 6 QQ (BuyRecordBean goods_type). */
        public int type = 3;
    }

    /** One phase (期) of a goods item: state 1 in progress, 0 announced. */
    public static class Phase {
        public String id, goodsId, luckMemberId, luckOrderId;
        public int phase, price, priceMin, priceYet, hotnum, state = 1, luckNo;
        public long itime, timePub;
        /** The winner has seen this win (memberLucks stops listing it). */
        public boolean luckChecked;
        /** The winner's prize: 2 won, 6 address set (both 待发货), 3 shipped (待签收), 4 received (待晒单), 5 shared (已结束). */
        public int prizeState = 2;
        /** The prize's address (an Address id) and its shipment (carrier code of ddic.post_company, number). */
        public String addrId, postCompany, postNumber;
        // seed only
        String buyer, luckMember;
        int ago;
    }

    public static class User {
        public String id, username, pwdMd5, mobile, nickname, avatar, sex;
        public double amount;
        public long itime;
        /** The user who invited this one (the recommend code given at registration); friends of X = users whose inviterId is X's id. */
        public String inviterId;
        /** Logins (AccountActions): the last and the one before (seconds), how many; oauth = "qq:OPENID" or "wechat:UNIONID". */
        public long lastLogin, prevLogin;
        public int loginNum;
        public String oauth;
    }

    /** A winner's share (晒单) of a won phase: text and comma-separated picture URLs. */
    public static class Share {
        public String id, userId, phaseId, descrinfo, picture;
        public long itime;
        // seed only
        int ago;
    }

    /** A comment on a share; parentId is the top-level comment it answers (null for a comment). */
    public static class Comment {
        public String id, shareId, userId, parentId, content;
        public long itime;
        // seed only
        String user;
        int ago;
    }

    /** A message to a user in category type (system, luck, comment); read once its category is opened. */
    public static class Message {
        public String id, userId, type, content;
        public long itime;
        public boolean read;
        // seed only
        String user;
        int ago;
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
        /** The pay time in milliseconds (timePay plus a milli part): time_calc of the draw rule. */
        public long timeMs;
    }

    /** An ad of the ad service stand-in (AdActions): host and type it answers, slot = the adId it fills. */
    public static class Ad {
        public String host, slot, material, curl;
        public int type, width, height;
    }

    /** An order made at checkout and not paid yet (待付款): payId "0" until a payment names it. */
    public static class Unpaid {
        public String id, userId, phaseId, goodsId, payId = "0";
        public int count;
        public long itime;
    }

    /**
     * A payment: of unpaid orders, or a recharge when it has none. type is the pay_type code ("" = the
     * balance; alipay, buuy, iapppay... = the billing stand-in, which leaves it unpaid). State 0 paying,
     * 1 paid, -2 cancelled. amount = money paid after the red packet bonusId.
     */
    public static class Payment {
        public String id, userId, type, bonusId;
        public List<String> orderIds = new ArrayList<>();
        public double amount;
        public int state;
        public long itime;
    }

    /** A delivery address of a member: type 1 physical, 2 game, 3 phone top-up, 4 QQ. */
    public static class Address {
        public String id, userId, receiver, cellPhone, region, detailAddress, gamename, serve, area, account, role,
                mobile, phone, carrieroperator, qq, qqPhoneNumber;
        public int type, isDefault;
        public boolean deleted;
    }

    /** A red packet: face value price, usable once on a spend of at least priceCost until expireTime. */
    public static class Bonus {
        public String id, userId, payId;
        public double price, priceCost;
        public long expireTime;
    }

    public final List<Category> categories = new ArrayList<>();
    public final Map<String, Goods> goods = new LinkedHashMap<>();
    public final List<Phase> phases = new ArrayList<>();
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Session> sessions = new HashMap<>();
    public final List<Order> orders = new ArrayList<>();
    /** The members' address books (MineActions); a deleted one stays readable by the prizes that use it. */
    public final List<Address> addresses = new ArrayList<>();
    /** user id → goods id → shares in the cart */
    public final Map<String, Map<String, Integer>> carts = new HashMap<>();
    public final List<Unpaid> unpaid = new ArrayList<>();
    public final Map<String, Payment> payments = new LinkedHashMap<>();
    public final List<Bonus> bonuses = new ArrayList<>();
    public JsonObject config = new JsonObject();
    public JsonArray notices = new JsonArray();
    public JsonObject version = new JsonObject();
    /** The LOL sub-categories (TypeBean: assortment_id, name, picture). */
    public JsonArray lolAssorts = new JsonArray();
    /** The ad service's ads (seed "ads"). */
    public final List<Ad> ads = new ArrayList<>();
    /** The ad requests the ad service saw, in order, as "host adId" (adId as sent, "null" when absent). */
    public final List<String> adRequests = new ArrayList<>();
    public final List<Share> shares = new ArrayList<>();
    public final List<Comment> comments = new ArrayList<>();
    public final List<Message> messages = new ArrayList<>();
    /** Uploaded pictures by path (/upload/NAME), served back on every host. */
    public final Map<String, byte[]> uploads = new HashMap<>();
    /** The Discovery tab's entries (mobile config): type, title, link, image. */
    public JsonArray discovery = new JsonArray();
    /** mobile → the SMS code last sent to it (AccountActions smscaptcha), until it is used. */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** Feedback posts (advice): user_id, username, phone, email, content. */
    public final List<Map<String, String>> advices = new ArrayList<>();

    private int seq;
    private final SecureRandom random = new SecureRandom();

    static class Seed {
        List<Share> shares = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Message> messages = new ArrayList<>();
        JsonArray discovery = new JsonArray();
        List<Category> categories = new ArrayList<>();
        List<Goods> goods = new ArrayList<>();
        List<Phase> phases = new ArrayList<>();
        List<User> users = new ArrayList<>();
        JsonObject config = new JsonObject();
        JsonArray notices = new JsonArray();
        JsonObject version = new JsonObject();
        JsonArray lolAssorts = new JsonArray();
        List<Ad> ads = new ArrayList<>();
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
            // The seed's sold shares are bought as one order; a full phase is drawn by that order.
            int sold = p.priceYet;
            p.priceYet = 0;
            p.state = 1;
            if (buyer != null && sold > 0) s.addOrder(buyer, p, sold, p.itime + 60);
            if (p.state == 0) p.luckChecked = true;
        }
        s.config = seed.config;
        s.notices = seed.notices;
        s.version = seed.version;
        for (Share sh : seed.shares) {
            for (Phase p : s.phases) {
                if (p.id.equals(sh.phaseId)) {
                    sh.userId = p.luckMemberId;
                    p.prizeState = 5;
                }
            }
            sh.itime = now - sh.ago * 3600L;
            s.shares.add(sh);
        }
        for (Comment cm : seed.comments) {
            cm.id = s.nextId("c");
            cm.userId = s.userByName(cm.user).id;
            cm.itime = now - cm.ago * 3600L;
            s.comments.add(cm);
        }
        for (Message m : seed.messages) {
            m.id = s.nextId("m");
            m.userId = s.userByName(m.user).id;
            m.itime = now - m.ago * 3600L;
            s.messages.add(m);
        }
        s.discovery = seed.discovery;
        s.lolAssorts = seed.lolAssorts;
        s.ads.addAll(seed.ads);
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

    public Message addMessage(String userId, String type, String content) {
        Message m = new Message();
        m.id = nextId("m");
        m.userId = userId;
        m.type = type;
        m.content = content;
        m.itime = now();
        messages.add(m);
        return m;
    }

    /** A share as LuckOrderBean reads it: its won phase (publishJson) with the share's member, text and pictures. */
    public Map<String, Object> shareJson(Share sh) {
        Phase p = null;
        for (Phase q : phases) {
            if (q.id.equals(sh.phaseId)) p = q;
        }
        Map<String, Object> m = publishJson(p);
        User u = users.get(sh.userId);
        int count = 0;
        for (Comment cm : comments) {
            if (cm.shareId.equals(sh.id)) count++;
        }
        m.put("_id", sh.id);
        m.put("member_id", u.id);
        m.put("member_name", u.nickname);
        m.put("member_avatar", u.avatar);
        m.put("phase_id", p.id);
        m.put("picture", sh.picture);
        m.put("descrinfo", sh.descrinfo);
        m.put("status", 1);
        m.put("itime", sh.itime);
        m.put("utime", sh.itime);
        m.put("goodsphase_category_id", goodsOf(p).categoryId);
        m.put("goodsphase_time_pub", p.timePub);
        m.put("goodsphase_luck_join_price", m.get("luck_join_price"));
        m.put("comment_count", String.valueOf(count));
        return m;
    }

    public Goods goodsOf(Phase p) {
        return goods.get(p.goodsId);
    }

    public Map<String, Integer> cart(User u) {
        return carts.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
    }

    /** Users who have had their red packets by the rules (PayActions gives them on first use). */
    public final java.util.Set<String> bonusGiven = new java.util.HashSet<>();

    /**
     * Completes payment p: a recharge adds its amount to the balance; otherwise its unpaid orders
     * become paid orders (addOrder), its red packet is used, and a balance payment takes the amount.
     */
    public void paid(Payment p) {
        User u = users.get(p.userId);
        if (p.orderIds.isEmpty()) u.amount += p.amount;
        else if (p.type.isEmpty()) u.amount -= p.amount;
        for (java.util.Iterator<Unpaid> it = unpaid.iterator(); it.hasNext(); ) {
            Unpaid o = it.next();
            if (!p.orderIds.contains(o.id)) continue;
            Phase ph = null;
            for (Phase q : phases) {
                if (q.id.equals(o.phaseId)) ph = q;
            }
            addOrder(u, ph, o.count, now());
            it.remove();
        }
        for (Bonus b : bonuses) {
            if (b.id.equals(p.bonusId)) b.payId = p.id;
        }
        p.state = 1;
    }

    /**
     * The shop ships the prize of announced phase p (its address set, state 6): carrier code company
     * (a key of config ddic.post_company) and number; the prize is then 待签收 (3). Staff work that no
     * request of the app does: runs and tests call it. False if p's prize is not waiting for shipment.
     */
    public boolean ship(Phase p, String company, String number) {
        if (p.state != 0 || p.prizeState != 6) return false;
        p.postCompany = company;
        p.postNumber = number;
        p.prizeState = 3;
        return true;
    }

    /**
     * For tests only (no request reaches it): the billing stand-in is told that the unpaid payment
     * payId (Alipay, WeChat, another pay type, or a recharge) was paid. False if there is no such one.
     */
    public boolean billingPaid(String payId) {
        Payment p = payments.get(payId);
        if (p == null || p.state != 0 || p.type.isEmpty()) return false;
        paid(p);
        return true;
    }

    /** How many of the site's last orders the draw sums (CountDetailActivity: "最后N条全站购买时间之和"). */
    public static final int CALC_ROWS = 100;

    /**
     * A paid purchase of count shares of phase p at time (seconds). The order gets the next free
     * codes of the phase (raw numbers 1..price; the app shows 80000000 + n), the phase's price_yet
     * becomes the shares its orders hold, and the order that sells the last share draws the phase
     * (draw). Refuses, returning null and changing nothing, when p is not in progress or count is
     * not between 1 and the shares that remain.
     */
    public Order addOrder(User u, Phase p, int count, long time) {
        if (p.state != 1 || count < 1 || count > p.price - p.priceYet) return null;
        Order o = new Order();
        o.id = nextId("o");
        o.userId = u.id;
        o.phaseId = p.id;
        o.goodsId = p.goodsId;
        o.count = count;
        o.timePay = time;
        o.timeMs = time * 1000 + System.currentTimeMillis() % 1000;
        for (int n = p.priceYet + 1; n <= p.priceYet + count; n++) o.nos.add(String.valueOf(n));
        orders.add(o);
        p.priceYet = 0;
        for (Order h : orders) {
            if (h.phaseId.equals(p.id)) p.priceYet += h.count;
        }
        if (p.priceYet == p.price) draw(p);
        return o;
    }

    /** time_calc of an order: its pay time as HHmmssSSS (a number, leading zeros dropped). */
    public static long timeCalc(Order o) {
        return Long.parseLong(DateTimeFormatter.ofPattern("HHmmssSSS")
                .format(Instant.ofEpochMilli(o.timeMs).atZone(ZoneId.systemDefault())));
    }

    /**
     * The orders a full phase's draw sums: the site's last CALC_ROWS orders (in the order they were
     * paid) up to and including the phase's last order, newest first.
     */
    public List<Order> calcOrders(Phase p) {
        List<Order> list = new ArrayList<>();
        for (int i = orders.indexOf(lastOrder(p)); i >= 0 && list.size() < CALC_ROWS; i--) list.add(orders.get(i));
        return list;
    }

    /**
     * The draw, by the rule CountDetailActivity shows: luck_no - 1 = (sum of time_calc of
     * calcOrders) % price; the winner is the order holding code luck_no. Announces the phase at its
     * last order's time and opens the goods' next phase unless one is already in progress.
     */
    void draw(Phase p) {
        long sum = 0;
        for (Order o : calcOrders(p)) sum += timeCalc(o);
        p.luckNo = (int) (sum % p.price) + 1;
        for (Order o : orders) {
            if (o.phaseId.equals(p.id) && o.nos.contains(String.valueOf(p.luckNo))) {
                p.luckOrderId = o.id;
                p.luckMemberId = o.userId;
            }
        }
        p.timePub = lastOrder(p).timePay;
        p.state = 0;
        for (Phase q : phases) {
            if (q.state == 1 && q.goodsId.equals(p.goodsId)) return;
        }
        Phase next = new Phase();
        next.id = nextId("ph");
        next.goodsId = p.goodsId;
        next.phase = p.phase + 1;
        next.price = p.price;
        next.priceMin = p.priceMin;
        next.hotnum = p.hotnum;
        next.itime = p.timePub;
        phases.add(next);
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
        for (Category c : categories) {
            if (c.id.equals(g.categoryId)) m.put("category_english", c.english);
        }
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

    /** Whether g is a LOL goods: its assortments hold the id that config app.assortment_id names under "lol". */
    public boolean isLol(Goods g) {
        JsonElement ids = config("app.assortment_id");
        String lol = ids != null && ids.isJsonObject() && ids.getAsJsonObject().has("lol")
                ? ids.getAsJsonObject().get("lol").getAsString() : null;
        return g != null && lol != null && g.assortmentsId != null && java.util.Arrays.asList(g.assortmentsId).contains(lol);
    }

    /** The phase of this id, or null. */
    public Phase phase(String id) {
        for (Phase p : phases) {
            if (p.id.equals(id)) return p;
        }
        return null;
    }

    /** The phase a goods shows: the one in progress, else its latest. */
    public Phase currentPhase(Goods g) {
        Phase last = null;
        for (Phase p : phases) {
            if (!p.goodsId.equals(g.id)) continue;
            if (p.state == 1) return p;
            if (last == null || p.phase > last.phase) last = p;
        }
        return last;
    }

    /** A LOL goods with its phase as lol GoodsBean / GoodsDetailBean read it. */
    public Map<String, Object> lolGoodsJson(Goods g) {
        Phase p = currentPhase(g);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", p.id);
        m.put("goods_id", g.id);
        m.put("category_id", g.categoryId);
        m.put("category_english", "lol");
        m.put("assortments_id", g.assortmentsId);
        m.put("goods_name", g.name);
        m.put("hero_name", g.heroName);
        m.put("lol_type", g.lolType);
        m.put("picture", g.picture);
        m.put("goods_pictures", g.pictures);
        m.put("detail", g.detail);
        m.put("phase", p.phase);
        m.put("state", p.state);
        m.put("price", p.price);
        m.put("price_min", p.priceMin);
        m.put("price_yet", p.priceYet);
        m.put("price_will", p.price - p.priceYet);
        m.put("itime", p.itime);
        m.put("utime", p.itime);
        m.put("goods_supplier_name", g.supplierName);
        m.put("supplier_name", g.supplierName);
        m.put("goods_caption", g.caption);
        m.put("goods_title", g.title);
        return m;
    }

    /**
     * The LOL detail (GoodsDetailEntity) of a goods: the goods, the goods of the same hero (hero and
     * skins) as its variants, and its type (the name of its LOL sub-category); null when the goods is unknown or not a LOL goods. The
     * LOL-shaped answer of lastPhaseInfoForApp too.
     */
    public Map<String, Object> lolDetailJson(String goodsId) {
        Goods g = goodsId == null ? null : goods.get(goodsId);
        if (!isLol(g)) return null;
        List<Object> variants = new ArrayList<>();
        if (g.heroName != null && !g.heroName.isEmpty()) {
            for (Goods v : goods.values()) {
                if (isLol(v) && g.heroName.equals(v.heroName)) variants.add(lolGoodsJson(v));
            }
        }
        String type = "";
        for (JsonElement t : lolAssorts) {
            if (java.util.Arrays.asList(g.assortmentsId).contains(t.getAsJsonObject().get("assortment_id").getAsString())) {
                type = t.getAsJsonObject().get("name").getAsString();
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("goods", lolGoodsJson(g));
        m.put("skinsAndHeros", variants);
        m.put("type", type);
        return m;
    }
}
