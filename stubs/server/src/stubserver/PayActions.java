/*
 * Stand-in for the shop's backend, for runs and tests of the app: the cart, the red packets (in their
 * pay-bonus /api and member-bonus /member/api forms), checkout (order post), the payments (order,
 * state, cancel), the account records, and the billing stand-in: a payment by Alipay, WeChat or the
 * other pay types, and every recharge, gets a plain page that pays nothing, so it stays unpaid (state
 * 0) unless a test calls Store.billingPaid(payId).
 */
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class PayActions {
    static void register(Router r, Store s) {
        // Cart rows are GoodsPhaseBean of the goods' current phase; _id = that phase id.
        r.register("/api/shopcart.json", "post", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            s.cart(u).merge(c.p("goods_id"), c.i("price_join", 1), Integer::sum);
            c.json(s.cart(u).size());
        });
        r.register("/api/shopcart.json", "get", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            List<Object> rows = new ArrayList<>();
            for (String gid : s.cart(u).keySet()) rows.add(s.phaseJson(s.currentPhase(s.goods.get(gid))));
            c.json(rows);
        });
        r.register("/api/shopcart.json", "delete", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            for (String id : String.valueOf(c.p("id")).split(",")) {
                Store.Phase p = s.phase(id);
                if (p != null) s.cart(u).remove(p.goodsId);
            }
            c.json(s.cart(u).size());
        });

        for (String path : new String[]{"/api/bonus.json", "/member/api/bonus.json"}) {
            // The buy dialog's and the cart's tips: no packets while logged out (the app asks for a login at pay).
            r.register(path, "all", c -> {
                Store.User u = s.user(c);
                List<Object> list = new ArrayList<>();
                if (u != null) {
                    for (Store.Bonus b : usable(s, u, Double.MAX_VALUE)) list.add(bonusJson(b));
                }
                c.json(list);
            });
            // My packets (BonusActivity), or those usable on a spend of money (checkout, RedPurseActivity).
            r.register(path, "get", c -> {
                Store.User u = s.user(c);
                if (u == null) {
                    c.needLogin();
                    return;
                }
                double money = c.p("money") == null ? Double.MAX_VALUE : Double.parseDouble(c.p("money"));
                List<Object> data = new ArrayList<>();
                for (Store.Bonus b : StartActions.slice(c, usable(s, u, money))) data.add(bonusJson(b));
                c.json(Map.of("data", data));
            });
            r.register(path, "count", c -> {
                Store.User u = s.user(c);
                if (u == null) {
                    c.needLogin();
                } else {
                    c.json(Map.of("notused", usable(s, u, Double.MAX_VALUE).size()));
                }
            });
        }

        // Checkout: goods[GOODS_ID]=count for each item, order = the phase ids (cart rows or lists).
        r.register("/api/order.json", "post", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            if (u.mobile == null || u.mobile.isEmpty()) {
                c.fail(400, "您还没有绑定手机号！");
                return;
            }
            List<String> named = List.of(String.valueOf(c.p("order")).split(","));
            List<Store.Unpaid> made = new ArrayList<>();
            for (Map.Entry<String, String> e : c.params.entrySet()) {
                if (!e.getKey().startsWith("goods[")) continue;
                String gid = e.getKey().substring(6, e.getKey().length() - 1);
                Store.Phase p = null;
                for (String id : named) {
                    Store.Phase q = s.phase(id);
                    if (q != null && q.goodsId.equals(gid)) p = q;
                }
                if (p == null) p = s.currentPhase(s.goods.get(gid));
                int count = Integer.parseInt(e.getValue());
                String refused = refuse(s, p, count);
                if (refused != null) {
                    c.fail(400, refused);
                    return;
                }
                Store.Unpaid o = new Store.Unpaid();
                o.id = s.nextId("mo");
                o.userId = u.id;
                o.phaseId = p.id;
                o.goodsId = gid;
                o.count = count;
                o.itime = Store.now();
                made.add(o);
            }
            List<String> ids = new ArrayList<>();
            for (Store.Unpaid o : made) {
                s.unpaid.add(o);
                s.cart(u).remove(o.goodsId);
                ids.add(o.id);
            }
            c.json(ids);
        });

        // Pays the unpaid orders order_id (a recharge of pay_amount without them): pay_type "" takes
        // pay_funds from the balance; any other pay_type goes to the billing page and stays unpaid.
        r.register("/api/payment.json", "order", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            Store.Payment pay = new Store.Payment();
            pay.id = s.nextId("pay");
            pay.userId = u.id;
            pay.type = c.p("pay_type") == null ? "" : c.p("pay_type");
            pay.itime = Store.now();
            double total = 0;
            if (c.p("order_id") != null) {
                for (String id : c.p("order_id").split(",")) {
                    Store.Unpaid o = unpaid(s, u, id);
                    if (o == null) {
                        c.fail(400, "订单不存在");
                        return;
                    }
                    String refused = refuse(s, s.phase(o.phaseId), o.count);
                    if (refused != null) {
                        c.fail(400, refused);
                        return;
                    }
                    pay.orderIds.add(o.id);
                    total += o.count;
                }
            } else {
                total = Double.parseDouble(c.p("pay_amount"));
            }
            pay.amount = total;
            if (c.p("pay_bonus_id") != null) {
                Store.Bonus b = null;
                for (Store.Bonus x : usable(s, u, total)) {
                    if (x.id.equals(c.p("pay_bonus_id"))) b = x;
                }
                if (b == null || pay.orderIds.isEmpty()) {
                    c.fail(400, "该红包不能使用");
                    return;
                }
                pay.bonusId = b.id;
                pay.amount = Math.max(0, total - b.price);
            }
            if (pay.type.isEmpty() && u.amount < pay.amount) {
                c.fail(400, "你的账户元宝余额不足！");
                return;
            }
            s.payments.put(pay.id, pay);
            for (Store.Unpaid o : s.unpaid) {
                if (pay.orderIds.contains(o.id)) o.payId = pay.id;
            }
            if (pay.type.isEmpty()) {
                s.paid(pay);
                c.json(Map.of("payid", pay.id, "state", pay.state));
            } else {
                c.json(Map.of("payid", pay.id, "payurl", "http://www.shop.example/api/payment.json?_method=page&payid=" + pay.id));
            }
        });
        // The billing stand-in's page: it shows the bill and takes no payment.
        r.register("/api/payment.json", "page", c -> {
            Store.Payment pay = s.payments.get(String.valueOf(c.p("payid")));
            String text = pay == null ? "没有此支付单" : "支付单 " + pay.id + "：" + pay.amount + " 元。这是测试收银台，不能在此付款。";
            c.send(200, "text/html; charset=utf-8", ("<html><body><p>" + text
                    + "</p><p><a href=\"myapp://type=goback\">返回</a></p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8));
        });
        // Without a payid (the app asks after any screen it opened returns) the answer is no JSON.
        r.register("/api/payment.json", "state", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            Store.Payment pay = s.payments.get(String.valueOf(c.p("payid")));
            if (c.p("payid") == null) {
                c.text("null");
            } else if (pay == null || !pay.userId.equals(u.id)) {
                c.json(Map.of("state", -1));
            } else {
                c.json(Map.of("state", pay.state));
            }
        });
        // Cancels an unpaid payment; its orders are unpaid again with payid "0".
        r.register("/api/payment.json", "cancel", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            Store.Payment pay = s.payments.get(String.valueOf(c.p("payid")));
            if (pay == null || !pay.userId.equals(u.id)) {
                c.fail(400, "支付单不存在");
            } else if (pay.state >= 1) {
                c.fail(400, "该订单已付款，不能取消");
            } else {
                pay.state = -2;
                for (Store.Unpaid o : s.unpaid) {
                    if (pay.id.equals(o.payId)) o.payId = "0";
                }
                c.json(Map.of("state", pay.state));
            }
        });

        // The account: balance, recharges (income) and paid orders (expenditure), and their records.
        r.register("/member/api/account.json", "count", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            double income = 0, spent = 0;
            for (Store.Payment p : paid(s, u)) {
                if (p.orderIds.isEmpty()) income += p.amount; else spent += p.amount;
            }
            c.json(Map.of("balance", money(u.amount), "use_balance", money(u.amount), "income", money(income), "expenditure", money(spent)));
        });
        r.register("/member/api/account.json", "get", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            List<Store.Payment> list = paid(s, u);
            java.util.Collections.reverse(list);
            List<Object> data = new ArrayList<>();
            for (Store.Payment p : StartActions.slice(c, list)) {
                data.add(Map.of("itime", p.itime, "descr", p.type.isEmpty() ? "余额支付" : p.type,
                        "amount_pay", (p.orderIds.isEmpty() ? "+" : "-") + money(p.amount)));
            }
            c.json(Map.of("data", data));
        });
    }

    /** Why count shares of p can't be bought, or null. */
    private static String refuse(Store s, Store.Phase p, int count) {
        if (p == null) return "商品不存在";
        String name = s.goodsOf(p).name;
        if (count <= 0) return "请选择购买次数";
        if (count % p.priceMin != 0) return name + "商品的购买人次必须为" + p.priceMin + "的倍数";
        if (p.state != 1 || count > p.price - p.priceYet) {
            return name + "第" + p.phase + "期只剩" + (p.state != 1 ? 0 : p.price - p.priceYet) + "人次";
        }
        return null;
    }

    private static Store.Unpaid unpaid(Store s, Store.User u, String id) {
        for (Store.Unpaid o : s.unpaid) {
            if (o.id.equals(id) && o.userId.equals(u.id)) return o;
        }
        return null;
    }

    /** The user's unused, unexpired packets usable on a spend of money, first given them (the rules). */
    private static List<Store.Bonus> usable(Store s, Store.User u, double money) {
        give(s, u);
        List<Store.Bonus> list = new ArrayList<>();
        for (Store.Bonus b : s.bonuses) {
            if (b.userId.equals(u.id) && b.payId == null && b.expireTime > Store.now() && b.priceCost <= money) list.add(b);
        }
        return list;
    }

    /**
     * Gives u, once, the packets of the rules the app shows: the registration gift that the login
     * screen announces (config ddic.activity_bonus "register", e.g. "5元红包": face value 5), on the
     * terms of config bonus.register (price_cost, days valid).
     */
    private static void give(Store s, Store.User u) {
        com.google.gson.JsonElement shown = s.config("ddic.activity_bonus"), terms = s.config("bonus.register");
        if (!s.bonusGiven.add(u.id) || shown == null || terms == null) return;
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\d+(\\.\\d+)?")
                .matcher(shown.getAsJsonObject().get("register").getAsString());
        if (!m.find()) return;
        Store.Bonus b = new Store.Bonus();
        b.id = s.nextId("b");
        b.userId = u.id;
        b.price = Double.parseDouble(m.group());
        b.priceCost = terms.getAsJsonObject().get("price_cost").getAsDouble();
        b.expireTime = Store.now() + terms.getAsJsonObject().get("days").getAsLong() * 86400;
        s.bonuses.add(b);
    }

    private static Map<String, Object> bonusJson(Store.Bonus b) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", b.id);
        m.put("price", b.price);
        m.put("price_cost", b.priceCost);
        m.put("expire_time", b.expireTime);
        return m;
    }

    private static List<Store.Payment> paid(Store s, Store.User u) {
        List<Store.Payment> list = new ArrayList<>();
        for (Store.Payment p : s.payments.values()) {
            if (p.userId.equals(u.id) && p.state >= 1) list.add(p);
        }
        return list;
    }

    private static String money(double d) {
        return d == Math.floor(d) ? String.valueOf((long) d) : String.valueOf(d);
    }
}
