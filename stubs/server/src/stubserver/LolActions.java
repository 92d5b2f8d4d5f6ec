/*
 * Stand-in for the shop's backend, for runs and tests of the app: the LOL game-goods section
 * (/api/lol.json): its sub-categories, the banner, the goods list with its filters and sort, the hot
 * search words and a goods' detail with its variants. LOL goods are the goods whose assortments hold
 * the id of config app.assortment_id (Store.isLol); the LOL answer of lastPhaseInfoForApp is
 * Store.lolDetailJson, which the home actions call.
 */
package stubserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class LolActions {
    static void register(Router r, Store s) {
        r.register("/api/lol.json", "lolAssortIDs", c -> c.json(s.lolAssorts));

        // The banner: LOL goods that have a focus picture.
        r.register("/api/lol.json", "recom", c -> {
            List<Object> data = new ArrayList<>();
            for (Store.Goods g : s.goods.values()) {
                if (!s.isLol(g) || g.focuspic == null) continue;
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", g.id);
                m.put("goods_id", g.id);
                m.put("goods_name", g.name);
                m.put("category_id", g.categoryId);
                m.put("assortments_id", g.assortmentsId);
                m.put("goods_focuspic", g.focuspic);
                data.add(m);
            }
            c.json(Map.of("data", data));
        });

        // id: a LOL sub-category (none = all LOL goods); tag: a filter label or a search word (none =
        // no filter); sort: 1/2 popularity down/up, 3/4 total price down/up (none = 1).
        r.register("/api/lol.json", "SearchAndSort", c -> {
            String id = c.p("id"), tag = c.p("tag");
            List<Store.Goods> list = new ArrayList<>();
            for (Store.Goods g : s.goods.values()) {
                if (!s.isLol(g) || id != null && !Arrays.asList(g.assortmentsId).contains(id)) continue;
                if (tag != null && !tag.equals(g.lolTag) && !g.name.contains(tag)
                        && (g.heroName == null || !g.heroName.contains(tag))) continue;
                list.add(g);
            }
            Comparator<Store.Goods> hot = Comparator.comparingInt(g -> s.currentPhase(g).hotnum);
            Comparator<Store.Goods> price = Comparator.comparingInt(g -> s.currentPhase(g).price);
            String sort = c.p("sort") == null ? "1" : c.p("sort");
            list.sort(sort.equals("2") ? hot : sort.equals("3") ? price.reversed() : sort.equals("4") ? price : hot.reversed());
            List<Object> data = new ArrayList<>();
            for (Store.Goods g : StartActions.slice(c, list)) data.add(s.lolGoodsJson(g));
            c.json(Map.of("count", list.size(), "data", data));
        });

        // The hot search words: the heroes of the LOL goods, most popular first.
        r.register("/api/lol.json", "hotTag", c -> {
            List<Store.Goods> list = new ArrayList<>();
            for (Store.Goods g : s.goods.values()) {
                if (s.isLol(g) && g.heroName != null && !g.heroName.isEmpty()) list.add(g);
            }
            list.sort(Comparator.comparingInt((Store.Goods g) -> -s.currentPhase(g).hotnum));
            Set<String> heroes = new LinkedHashSet<>();
            for (Store.Goods g : list) heroes.add(g.heroName);
            c.json(heroes);
        });

        // An unknown or non-LOL goods answers null ("没有获取到数据").
        r.register("/api/lol.json", "detail", c -> c.json(s.lolDetailJson(c.p("id"))));
    }
}
