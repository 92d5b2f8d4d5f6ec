/*
 * Stand-in for the shop's backend, for runs and tests of the app: the Discovery tab's mobile config,
 * the winners' shares (晒单) with their uploaded pictures, the comments on them, the member's friends
 * (the users who registered with the member as inviter) and the member's system messages.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CommunityActions {
    /** The message categories: key (sent back as type), display name, icon. */
    private static final String[][] CATEGORIES = {
            {"system", "系统消息", "http://static.shop.example/img/msg-system.png"},
            {"luck", "中奖消息", "http://static.shop.example/img/msg-luck.png"},
            {"comment", "评论回复", "http://static.shop.example/img/msg-comment.png"},
    };

    static void register(Router r, Store s) {
        // https://www.shop.example/mobile/api/config.json: a bare array of DiscoveryBean.
        r.register("/mobile/api/config.json", "", c -> c.json(s.discovery));

        // Shares, newest first: all of them, those of one goods, the member's own.
        r.register("/api/share.json", "get", c -> c.json(shares(c, s, null, null)));
        r.register("/api/share.json", "goodsShare", c -> c.json(shares(c, s, c.p("id"), null)));
        r.register("/member/api/share.json", "get", c -> {
            Store.User u = s.user(c);
            if (u == null) c.needLogin();
            else c.json(shares(c, s, null, u.id));
        });
        // The member's prizes waiting for a share (待晒单), as BuyRecordBean rows.
        r.register("/member/api/share.json", "shareorder", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            List<Object> data = new ArrayList<>();
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && u.id.equals(p.luckMemberId) && toShare(s, p)) data.add(prizeJson(s, p));
            }
            List<Object> page = StartActions.slice(c, data);
            c.json(Map.of("count", page.size(), "data", page));
        });

        // A share of a prize waiting for it (then Phase.prizeState 5, 已结束): id = its luck_order_id,
        // descrinfo, picture (uploaded URLs, comma-separated).
        r.register("/api/share.json", "post", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            Store.Phase won = null;
            for (Store.Phase p : s.phases) {
                if (p.state == 0 && u.id.equals(p.luckMemberId) && p.luckOrderId != null && p.luckOrderId.equals(c.p("id"))) won = p;
            }
            if (won == null) {
                c.fail(400, "没有找到该中奖记录");
            } else if (shareOf(s, won) != null) {
                c.fail(400, "该奖品已经晒过单了");
            } else if (!toShare(s, won)) {
                c.fail(400, "奖品还未收货，不能晒单");
            } else if (c.p("descrinfo") == null || c.p("descrinfo").trim().isEmpty()) {
                c.fail(400, "请输入晒单内容");
            } else if (c.p("picture") == null) {
                c.fail(400, "请添加晒单图片");
            } else {
                Store.Share sh = new Store.Share();
                sh.id = s.nextId("s");
                sh.userId = u.id;
                sh.phaseId = won.id;
                sh.descrinfo = c.p("descrinfo").trim();
                sh.picture = c.p("picture");
                sh.itime = Store.now();
                s.shares.add(sh);
                won.prizeState = 5;
                c.json(s.shareJson(sh));
            }
        });

        // multipart/form-data, one part "upfile" per picture: stored, answered with their URLs (a JSON array).
        r.register("/member/upload.json", "upimgs", c -> {
            if (s.user(c) == null) {
                c.needLogin();
                return;
            }
            List<String> urls = new ArrayList<>();
            for (String[] part : parts(c)) {
                if (!"upfile".equals(part[0])) continue;
                String name = part[1] == null ? "" : part[1];
                String path = "/upload/" + s.nextId("up") + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".jpg");
                s.uploads.put(path, part[2].getBytes(StandardCharsets.ISO_8859_1));
                urls.add("http://www.shop.example" + path);
            }
            if (urls.isEmpty()) c.fail(400, "请添加晒单图片");
            else c.json(urls);
        });

        // Comments of a share, newest first, each with its replies (oldest first); count = all of them.
        r.register("/api/comment.json", "shareComments", c -> {
            List<Object> data = new ArrayList<>();
            int count = 0;
            for (int i = s.comments.size() - 1; i >= 0; i--) {
                Store.Comment cm = s.comments.get(i);
                if (!cm.shareId.equals(c.p("id"))) continue;
                count++;
                if (cm.parentId == null) data.add(commentJson(s, cm));
            }
            c.json(Map.of("count", count, "data", data));
        });
        // share_id, comment, and comment_id for a reply; the share's owner (or the answered member) gets a message.
        r.register("/api/comment.json", "post", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            Store.Share share = null;
            for (Store.Share sh : s.shares) {
                if (sh.id.equals(c.p("share_id"))) share = sh;
            }
            Store.Comment parent = null;
            for (Store.Comment cm : s.comments) {
                if (cm.id.equals(c.p("comment_id")) && share != null && cm.shareId.equals(share.id)) parent = cm;
            }
            if (share == null) {
                c.fail(400, "该晒单不存在");
            } else if (c.p("comment_id") != null && parent == null) {
                c.fail(400, "该评论不存在");
            } else if (c.p("comment") == null || c.p("comment").trim().isEmpty()) {
                c.fail(400, "请先输入评论内容");
            } else {
                Store.Comment cm = new Store.Comment();
                cm.id = s.nextId("c");
                cm.shareId = share.id;
                cm.userId = u.id;
                // A reply to a reply joins the same thread.
                cm.parentId = parent == null ? null : parent.parentId != null ? parent.parentId : parent.id;
                cm.content = c.p("comment").trim();
                cm.itime = Store.now();
                s.comments.add(cm);
                String to = parent == null ? share.userId : parent.userId;
                if (!to.equals(u.id)) {
                    s.addMessage(to, "comment", u.nickname + (parent == null ? " 评论了您的晒单：" : " 回复了您的评论：") + cm.content);
                }
                c.json(commentJson(s, cm));
            }
        });

        // Friends: the users who registered with the member as inviter.
        r.register("/member/api/friends.json", "get", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            List<Object> data = new ArrayList<>();
            for (Store.User f : StartActions.slice(c, friends(s, u))) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("_id", f.id);
                m.put("username", f.username);
                m.put("nickname", f.nickname);
                m.put("avatar", f.avatar);
                m.put("itime", f.itime);
                data.add(m);
            }
            c.json(data);
        });
        // Each friend with the latest order (never null: the member at least) and the latest win (or none),
        // the most recently active first.
        r.register("/member/api/friends.json", "friendsOrder", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            List<Store.User> list = friends(s, u);
            list.sort(Comparator.comparingLong((Store.User f) -> {
                Store.Order o = lastOrder(s, f);
                return o == null ? 0 : -o.timePay;
            }));
            List<Object> data = new ArrayList<>();
            for (Store.User f : StartActions.slice(c, list)) {
                Map<String, Object> order = new LinkedHashMap<>();
                order.put("member_id", f.id);
                order.put("member_name", f.nickname);
                order.put("member_avatar", f.avatar);
                Store.Order o = lastOrder(s, f);
                if (o != null) {
                    order.put("goods_id", o.goodsId);
                    order.put("goods_name", s.goods.get(o.goodsId).name);
                }
                Store.Phase win = null;
                for (Store.Phase p : s.phases) {
                    if (p.state == 0 && f.id.equals(p.luckMemberId) && (win == null || p.timePub >= win.timePub)) win = p;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("order", order);
                if (win != null) m.put("luck", s.publishJson(win));
                data.add(m);
            }
            c.json(data);
        });

        // Message categories of user id (no cookie), each with its latest message ({} when none).
        r.register("/api/message.json", "getbymid", c -> {
            List<Object> data = new ArrayList<>();
            for (String[] cat : CATEGORIES) {
                Object latest = Map.of();
                for (Store.Message m : s.messages) {
                    if (m.userId.equals(c.p("id")) && m.type.equals(cat[0])) latest = messageJson(m);
                }
                data.add(Map.of("key", cat[0], "type", cat[1], "pic", cat[2], "message", latest));
            }
            c.json(data);
        });
        // The member's messages of category type, newest first.
        r.register("/member/api/message.json", "get", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            List<Object> list = new ArrayList<>();
            for (int i = s.messages.size() - 1; i >= 0; i--) {
                Store.Message m = s.messages.get(i);
                if (m.userId.equals(u.id) && m.type.equals(c.p("type"))) list.add(messageJson(m));
            }
            c.json(Map.of("data", StartActions.slice(c, list)));
        });
        // Marks the member's messages of category type read; answers the unread count left.
        r.register("/api/message.json", "setReaded", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
                return;
            }
            for (Store.Message m : s.messages) {
                if (m.userId.equals(u.id) && m.type.equals(c.p("type"))) m.read = true;
            }
            c.json(Map.of("count", unread(s, u)));
        });
        r.register("/api/message.json", "count", c -> {
            Store.User u = s.user(c);
            if (u == null) c.needLogin();
            else c.json(Map.of("count", unread(s, u)));
        });
    }

    /** {"count","data"}: the page of shares, newest first, of goods goodsId and/or member userId (null = any). */
    private static Map<String, Object> shares(Call c, Store s, String goodsId, String userId) {
        List<Store.Share> list = new ArrayList<>();
        for (Store.Share sh : s.shares) {
            Store.Phase p = s.phase(sh.phaseId);
            if ((goodsId == null || goodsId.equals(p.goodsId)) && (userId == null || userId.equals(sh.userId))) list.add(sh);
        }
        list.sort(Comparator.comparingLong((Store.Share sh) -> -sh.itime));
        List<Object> data = new ArrayList<>();
        for (Store.Share sh : StartActions.slice(c, list)) data.add(s.shareJson(sh));
        return Map.of("count", list.size(), "data", data);
    }

    /** A prize waiting for its share (待晒单): received, or shipped when it needs no receipt (as MineActions lists them). */
    private static boolean toShare(Store s, Store.Phase p) {
        Store.Goods g = s.goodsOf(p);
        return p.prizeState == 4 || p.prizeState == 3 && (s.isLol(g) || g.type != 3);
    }

    private static Store.Share shareOf(Store s, Store.Phase p) {
        for (Store.Share sh : s.shares) {
            if (sh.phaseId.equals(p.id)) return sh;
        }
        return null;
    }

    /** A won phase as a BuyRecordBean prize row. */
    private static Map<String, Object> prizeJson(Store s, Store.Phase p) {
        Map<String, Object> pub = s.publishJson(p);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", p.id);
        m.put("phase_id", p.id);
        m.put("luck_order_id", p.luckOrderId);
        m.put("goods_id", p.goodsId);
        m.put("goods_name", pub.get("goods_name"));
        m.put("goodsphase_phase", String.valueOf(p.phase));
        m.put("goodsphase_picture", s.goodsOf(p).picture);
        m.put("goodsphase_time_pub", p.timePub);
        m.put("goodsphase_luck_no", p.luckNo);
        m.put("luck_join_price", String.valueOf(pub.get("luck_join_price")));
        return m;
    }

    private static Map<String, Object> commentJson(Store s, Store.Comment cm) {
        Store.User u = s.users.get(cm.userId);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", cm.id);
        m.put("member_avatar", u.avatar);
        m.put("member_nickname", u.nickname);
        m.put("itime", cm.itime);
        m.put("content", cm.content);
        List<Object> replies = new ArrayList<>();
        if (cm.parentId == null) {
            for (Store.Comment r : s.comments) {
                if (cm.id.equals(r.parentId)) replies.add(commentJson(s, r));
            }
        }
        m.put("res_comments", replies);
        return m;
    }

    private static List<Store.User> friends(Store s, Store.User u) {
        List<Store.User> list = new ArrayList<>();
        for (Store.User f : s.users.values()) {
            if (u.id.equals(f.inviterId)) list.add(f);
        }
        return list;
    }

    /** The user's latest order by pay time, or null. */
    private static Store.Order lastOrder(Store s, Store.User u) {
        Store.Order last = null;
        for (Store.Order o : s.orders) {
            if (o.userId.equals(u.id) && (last == null || o.timePay >= last.timePay)) last = o;
        }
        return last;
    }

    private static Map<String, Object> messageJson(Store.Message m) {
        return Map.of("_id", m.id, "itime", m.itime, "content", m.content);
    }

    private static int unread(Store s, Store.User u) {
        int n = 0;
        for (Store.Message m : s.messages) {
            if (m.userId.equals(u.id) && !m.read) n++;
        }
        return n;
    }

    /** The parts of a multipart/form-data body: {name, filename (or null), data as ISO-8859-1 text}. */
    private static List<String[]> parts(Call c) {
        List<String[]> parts = new ArrayList<>();
        String type = c.header("content-type");
        int b = type.indexOf("boundary=");
        if (b < 0) return parts;
        String delimiter = "--" + type.substring(b + "boundary=".length()).replace("\"", "").trim();
        String body = new String(c.body, StandardCharsets.ISO_8859_1);
        for (int at = body.indexOf(delimiter); at >= 0; ) {
            int start = at + delimiter.length();
            int next = body.indexOf(delimiter, start);
            if (next < 0 || body.startsWith("--", start)) break;
            String part = body.substring(start, next);
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd >= 0) {
                String head = part.substring(0, headEnd);
                String data = part.substring(headEnd + 4);
                if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
                parts.add(new String[]{attr(head, "name"), attr(head, "filename"), data});
            }
            at = next;
        }
        return parts;
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) i = head.indexOf(";" + name + "=\"");
        if (i < 0) return null;
        int from = i + name.length() + 3;
        return head.substring(from, head.indexOf('"', from));
    }
}
