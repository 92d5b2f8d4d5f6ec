/*
 * Stand-in for the shop's backend, for runs and tests of the app: what the home, goods, draw and
 * search screens read beyond StartActions: a goods' current phase, pictures and details, its
 * participants, its past draws, a draw result and how its number was computed (Store.draw),
 * the search and its hot keywords, another member's profile with orders and wins, and the
 * "wins seen" mark (SetLuckChecked).
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class HomeActions {
    static void register(Router r, Store s) {
        // A goods' current phase (the one in progress, else its latest); a LOL goods answers the LOL detail.
        r.register("/api/phase.json", "lastPhaseInfoForApp", c -> {
            Store.Goods g = c.p("id") == null ? null : s.goods.get(c.p("id"));
            Store.Phase p = g == null ? null : s.currentPhase(g);
            if (p == null) {
                c.fail(404, "没有此商品");
            } else if (s.isLol(g)) {
                c.json(s.lolDetailJson(g.id));
            } else {
                c.json(s.phaseJson(p));
            }
        });

        // An announced phase for the result page: pictures as paths (DiscloseResultActivity prefixes
        // its host), order_time_pay = the winning order's time. Others: 404, which the page ignores.
        r.register("/api/phase.json", "get", c -> {
            Store.Phase p = s.phase(c.p("id"));
            if (p == null || p.state != 0) {
                c.fail(404, "没有此期");
                return;
            }
            c.json(result(s, p));
        });

        // A goods' phase by number, as PublishBean (null when none is announced).
        r.register("/api/phase.json", "goodsInfosByGidAndPhase", c -> {
            for (Store.Phase p : s.phases) {
                if (p.goodsId.equals(c.p("id")) && String.valueOf(p.phase).equals(c.p("phase")) && p.state == 0) {
                    c.json(result(s, p));
                    return;
                }
            }
            c.json(null);
        });

        // Past draws of a goods, newest phase first.
        r.register("/api/phase.json", "luckPhaseByGid", c -> {
            List<Store.Phase> list = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && p.goodsId.equals(c.p("id"))) list.add(p);
            }
            list.sort(Comparator.comparingInt((Store.Phase p) -> -p.phase));
            List<Object> data = new ArrayList<>();
            for (Store.Phase p : StartActions.slice(c, list)) data.add(s.publishJson(p));
            c.json(Map.of("count", list.size(), "data", data));
        });

        // Search: phases in progress whose goods are of category and whose name, caption or title
        // holds keyword; most popular first. Keywords that found goods count towards hotKeywords.
        Map<String, Integer> searched = new HashMap<>();
        r.register("/api/phase.json", "last", c -> {
            String category = c.p("category"), keyword = c.p("keyword");
            List<Store.Phase> list = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                Store.Goods g = s.goodsOf(p);
                if (p.state == 1 && (category == null || category.equals(g.categoryId))
                        && (keyword == null || has(g.name, keyword) || has(g.caption, keyword) || has(g.title, keyword))) {
                    list.add(p);
                }
            }
            list.sort(Comparator.comparingInt((Store.Phase p) -> -p.hotnum));
            if (keyword != null && !list.isEmpty() && c.i("page", 1) == 1) searched.merge(keyword, 1, Integer::sum);
            List<Object> data = new ArrayList<>();
            for (Store.Phase p : StartActions.slice(c, list)) data.add(s.phaseJson(p));
            c.json(Map.of("count", list.size(), "data", data));
        });

        // The most searched keywords, then the captions of the most popular goods; ten at most.
        r.register("/api/goods.json", "hotKeywords", c -> {
            List<Map.Entry<String, Integer>> top = new ArrayList<>(searched.entrySet());
            top.sort(Map.Entry.comparingByValue(Comparator.reverseOrder()));
            Set<String> words = new LinkedHashSet<>();
            for (Map.Entry<String, Integer> e : top) words.add(e.getKey());
            List<Store.Phase> live = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                if (p.state == 1) live.add(p);
            }
            live.sort(Comparator.comparingInt((Store.Phase p) -> -p.hotnum));
            for (Store.Phase p : live) words.add(s.goodsOf(p).caption);
            List<String> out = new ArrayList<>(words);
            c.json(out.subList(0, Math.min(10, out.size())));
        });

        // Goods pictures and supplier (the field parameter names these two; null for an unknown goods).
        r.register("/api/goods.json", "get", c -> {
            Store.Goods g = c.p("id") == null ? null : s.goods.get(c.p("id"));
            if (g == null) {
                c.json(null);
                return;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("pictures", g.pictures);
            m.put("supplier_name", g.supplierName);
            c.json(m);
        });

        // Picture-and-text details: detail pictures and the parameter table (string values).
        r.register("/api/goods.json", "detail", c -> {
            Store.Goods g = c.p("id") == null ? null : s.goods.get(c.p("id"));
            if (g == null) {
                c.json(null);
                return;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("detail", g.detail);
            m.put("param", g.param == null ? Map.of() : g.param);
            c.json(m);
        });

        // The participants of a goods' phase, newest first.
        r.register("/api/order.json", "ordersByGoodsAndPhase", c -> {
            Store.Phase p = phaseOf(s, c.p("id"), c.p("phase"));
            List<Object> data = new ArrayList<>();
            for (Store.Order o : p == null ? new ArrayList<Store.Order>() : newest(ordersOf(s, p, null), c)) data.add(s.orderJson(o));
            c.json(Map.of("data", data));
        });

        // How a phase's number was computed (Store.draw): the orders summed, their sum, the price,
        // the number and the deadline (the phase's last order). A phase not drawn has no orders summed.
        r.register("/api/order.json", "LuckCalcOrderInfos", c -> {
            Store.Phase p = s.phase(c.p("pid"));
            if (p == null) {
                c.json(null);
                return;
            }
            List<Object> data = new ArrayList<>();
            long sum = 0;
            for (Store.Order o : p.state == 0 ? s.calcOrders(p) : new ArrayList<Store.Order>()) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", o.id);
                m.put("goods_id", o.goodsId);
                m.put("goods_name", s.goods.get(o.goodsId).name);
                m.put("category_id", s.goods.get(o.goodsId).categoryId);
                m.put("member_id", o.userId);
                m.put("member_name", s.users.get(o.userId).nickname);
                m.put("time_pay", o.timePay);
                m.put("time_calc", String.valueOf(Store.timeCalc(o)));
                m.put("price_join", String.valueOf(o.count));
                m.put("phase_num", String.valueOf(s.phase(o.phaseId).phase));
                data.add(m);
                sum += Store.timeCalc(o);
            }
            Store.Order last = s.lastOrder(p);
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("time_pay", p.state == 0 ? p.timePub : last == null ? 0 : last.timePay);
            m.put("price", p.price);
            m.put("luck_no", p.luckNo);
            m.put("sum", sum);
            m.put("data", data);
            c.json(m);
        });

        // Another member's public profile (null when unknown).
        r.register("/user/api/user.json", "get", c -> {
            Store.User u = c.p("uid") == null ? null : s.users.get(c.p("uid"));
            if (u == null) {
                c.json(null);
                return;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("_id", u.id);
            m.put("username", u.username);
            m.put("nickname", u.nickname);
            m.put("avatar", u.avatar);
            m.put("sex", u.sex);
            m.put("itime", u.itime);
            c.json(m);
        });

        // A member's records: one row per phase joined (shares summed, latest time), latest first;
        // state 1 in progress, 2 announced. Wrapped twice: {"data":{"data":[...]}}.
        r.register("/user/api/user.json", "userorder", c -> {
            Map<String, List<Store.Order>> byPhase = new LinkedHashMap<>();
            for (Store.Order o : newest(ordersOf(s, null, c.p("uid")), null)) {
                byPhase.computeIfAbsent(o.phaseId, k -> new ArrayList<>()).add(o);
            }
            List<Object> data = new ArrayList<>();
            for (List<Store.Order> joined : StartActions.slice(c, new ArrayList<>(byPhase.values()))) {
                Store.Order o = joined.get(0);
                Store.Phase p = s.phase(o.phaseId);
                Store.Goods g = s.goodsOf(p);
                int count = 0;
                for (Store.Order j : joined) count += j.count;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", o.id);
                m.put("goods_id", g.id);
                m.put("goods_name", g.name);
                m.put("member_id", o.userId);
                m.put("phase_id", p.id);
                m.put("phase_num", String.valueOf(p.phase));
                m.put("price_join", String.valueOf(count));
                m.put("time_pay", o.timePay);
                m.put("state", p.state == 1 ? 1 : 2);
                m.put("goodsphase_picture", g.picture);
                m.put("goodsphase_price", p.price);
                m.put("goodsphase_price_yet", p.priceYet);
                m.put("goodsphase_price_will", p.price - p.priceYet);
                if (p.state == 0) {
                    m.put("goodsphase_time_pub", p.timePub);
                    m.put("goodsphase_luck_no", p.luckNo);
                    m.put("goodsphase_luck_member_id", p.luckMemberId);
                    m.put("goodsphase_luck_member_name", s.users.get(p.luckMemberId).nickname);
                }
                data.add(m);
            }
            c.json(Map.of("data", Map.of("data", data)));
        });

        // The phases a member won, latest first (state 2: announced, as PeopleGoodsAdapter reads it).
        r.register("/user/api/user.json", "wins", c -> {
            List<Store.Phase> list = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && p.luckMemberId.equals(c.p("uid"))) list.add(p);
            }
            list.sort(Comparator.comparingLong((Store.Phase p) -> -p.timePub));
            List<Object> data = new ArrayList<>();
            for (Store.Phase p : StartActions.slice(c, list)) {
                Store.Goods g = s.goodsOf(p);
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", p.id);
                m.put("goods_id", g.id);
                m.put("goods_name", g.name);
                m.put("picture", g.picture);
                m.put("phase", String.valueOf(p.phase));
                m.put("state", 2);
                m.put("price", String.valueOf(p.price));
                m.put("luck_member_name", s.users.get(p.luckMemberId).nickname);
                m.put("luck_no", p.luckNo);
                m.put("time_pub", p.timePub);
                m.put("order_time_pay", order(s, p.luckOrderId).timePay);
                data.add(m);
            }
            c.json(Map.of("data", data));
        });

        // A member's shares (晒单), newest first.
        r.register("/user/api/user.json", "share", c -> {
            List<Store.Share> list = new ArrayList<>();
            for (Store.Share sh : s.shares) {
                if (sh.userId.equals(c.p("uid"))) list.add(sh);
            }
            list.sort(Comparator.comparingLong((Store.Share sh) -> -sh.itime));
            List<Object> data = new ArrayList<>();
            for (Store.Share sh : StartActions.slice(c, list)) data.add(s.shareJson(sh));
            c.json(Map.of("count", list.size(), "data", data));
        });

        // The result page's winner share: the app sends the goods id, so the goods' newest share, or null.
        r.register("/api/share.json", "phaseShare", c -> {
            Store.Share newest = null;
            for (Store.Share sh : s.shares) {
                if (s.phase(sh.phaseId).goodsId.equals(c.p("id")) && (newest == null || sh.itime > newest.itime)) newest = sh;
            }
            c.json(newest == null ? null : s.shareJson(newest));
        });

        // The winner has seen these wins (pids = phase ids, comma-separated): memberLucks stops listing them.
        r.register("/member/api/memberorder.json", "SetLuckChecked", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            int n = 0;
            for (String pid : (c.p("pids") == null ? "" : c.p("pids")).split(",")) {
                Store.Phase p = s.phase(pid.trim());
                if (p != null && p.state == 0 && u.id.equals(p.luckMemberId) && !p.luckChecked) {
                    p.luckChecked = true;
                    n++;
                }
            }
            c.json(n);
        });
    }

    private static boolean has(String text, String word) {
        return text != null && text.contains(word);
    }

    private static Store.Phase phaseOf(Store s, String goodsId, String phase) {
        for (Store.Phase p : s.phases) {
            if (p.goodsId.equals(goodsId) && String.valueOf(p.phase).equals(phase)) return p;
        }
        return null;
    }

    private static Store.Order order(Store s, String id) {
        for (Store.Order o : s.orders) {
            if (o.id.equals(id)) return o;
        }
        return null;
    }

    /** The orders of phase p (any when null) by user userId (any when null). */
    private static List<Store.Order> ordersOf(Store s, Store.Phase p, String userId) {
        List<Store.Order> list = new ArrayList<>();
        for (Store.Order o : s.orders) {
            if ((p == null || o.phaseId.equals(p.id)) && (userId == null || o.userId.equals(userId))) list.add(o);
        }
        return list;
    }

    /** Newest first (by pay time, then as paid); the page the call asks for, or all when c is null. */
    private static List<Store.Order> newest(List<Store.Order> list, Call c) {
        List<Store.Order> sorted = new ArrayList<>(list);
        java.util.Collections.reverse(sorted);
        sorted.sort(Comparator.comparingLong((Store.Order o) -> -o.timeMs));
        return c == null ? sorted : StartActions.slice(c, sorted);
    }

    /** An announced phase as the result page reads it. */
    private static Map<String, Object> result(Store s, Store.Phase p) {
        Map<String, Object> m = s.publishJson(p);
        List<String> paths = new ArrayList<>();
        for (String pic : s.goodsOf(p).pictures) paths.add(pic.replaceFirst("^https?://[^/]+", ""));
        m.put("picture", String.join(",", paths));
        m.put("order_time_pay", order(s, p.luckOrderId).timePay);
        return m;
    }
}
