/*
 * Stand-in for the shop's backend, for runs and tests of the app: the actions the start calls
 * (MainActivity and its home tab): categories, the start-up notice, the version check, config
 * values, the user's new wins, the cart count, and the phase lists hot / new / soon / luck.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class StartActions {
    static void register(Router r, Store s) {
        Router.Action categories = c -> {
            Map<String, Object> all = new LinkedHashMap<>();
            for (Store.Category cat : s.categories) {
                all.put(cat.id, Map.of("_id", cat.id, "name", cat.name, "picture", cat.picture));
            }
            c.json(all);
        };
        r.register("/api/category.json", "all", categories);
        r.register("/api/category.json", "get", categories);

        r.register("/api/noticeapp.json", "get", c -> c.json(Map.of("data", s.notices)));
        r.register("/api/version.json", "get", c -> c.json(s.version));

        // /api/config.json?_method=get&config=KEY and /api/config.json?config=app.assortment_id
        Router.Action config = c -> c.json(s.config(c.p("config")));
        r.register("/api/config.json", "get", config);
        r.register("/api/config.json", "", config);

        r.register("/api/shopcart.json", "count", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
            } else {
                c.json(s.cart(u).size());
            }
        });

        // The app sends id=user_id and no cookie; wins the user has not yet seen.
        r.register("/api/phase.json", "memberLucks", c -> {
            Store.User u = s.user(c);
            if (u == null && c.p("id") != null) u = s.users.get(c.p("id"));
            List<Object> data = new ArrayList<>();
            List<String> pids = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                if (u != null && p.state == 0 && u.id.equals(p.luckMemberId) && !p.luckChecked) {
                    data.add(s.phaseJson(p));
                    pids.add(p.id);
                }
            }
            c.json(Map.of("count", data.size(), "data", data, "pids", String.join(",", pids)));
        });

        // hot: a bare array; new and soon: {"count","data"}; all of phases in progress.
        r.register("/api/phase.json", "hot", c ->
                c.json(page(c, live(s, Comparator.comparingInt((Store.Phase p) -> -p.hotnum)), s)));
        r.register("/api/phase.json", "new", c -> {
            List<Store.Phase> list = live(s, Comparator.comparingLong((Store.Phase p) -> -p.itime));
            c.json(Map.of("count", list.size(), "data", page(c, list, s)));
        });
        r.register("/api/phase.json", "soon", c -> {
            List<Store.Phase> list = live(s, Comparator.comparingInt((Store.Phase p) -> p.price - p.priceYet));
            c.json(Map.of("count", list.size(), "data", page(c, list, s)));
        });

        // Announced phases, newest first, optionally of category cid (home banner and results tab).
        r.register("/api/phase.json", "luck", c -> {
            List<Store.Phase> list = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && (c.p("cid") == null || c.p("cid").equals(s.goodsOf(p).categoryId))) list.add(p);
            }
            list.sort(Comparator.comparingLong((Store.Phase p) -> -p.timePub));
            List<Object> data = new ArrayList<>();
            for (Store.Phase p : slice(c, list)) {
                Map<String, Object> m = s.publishJson(p);
                // The results tab (it sends page) shows picture as given; the home ticker (row only)
                // reads LuckInfo, which puts the host before the path.
                if (c.p("page") != null) m.put("picture", s.goodsOf(p).picture);
                data.add(m);
            }
            c.json(Map.of("count", list.size(), "data", data));
        });
    }

    private static List<Store.Phase> live(Store s, Comparator<Store.Phase> order) {
        List<Store.Phase> list = new ArrayList<>();
        for (Store.Phase p : s.phases) {
            if (p.state == 1) list.add(p);
        }
        list.sort(order);
        return list;
    }

    /** The page (1-based) of row items the call asks for. */
    static <T> List<T> slice(Call c, List<T> list) {
        int row = c.i("row", 20), from = (Math.max(c.i("page", 1), 1) - 1) * row;
        return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(from + row, list.size()));
    }

    private static List<Object> page(Call c, List<Store.Phase> list, Store s) {
        List<Object> data = new ArrayList<>();
        for (Store.Phase p : slice(c, list)) data.add(s.phaseJson(p));
        return data;
    }
}
