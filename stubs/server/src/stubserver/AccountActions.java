/*
 * Stand-in for the shop's backend, for runs and tests of the app: the account actions. The account
 * config (its apiUrlBase is this server's shop host), hmac (a one-use login key kept in the account
 * session, whose cookie SNQUSID it sets), the password login that checks
 * MD5(key + MD5(username + password)) against the stored MD5(username + password), registration,
 * the QQ / WeChat sign-in (oauth, signed with the salt key), SMS codes (kept per mobile and printed
 * to the log as the "sent" SMS), password reset and change, mobile binding, profile and avatar
 * changes, the session URL that hands over the shop cookie ZJSID, the channel URL, the current
 * member, feedback, and the agreement and help pages. WeChat's OAuth host (api.weixin.qq.com) is a
 * plain stand-in here too: the code names an openid, the openid a unionid and a profile.
 */
package stubserver;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

class AccountActions {
    static final String API = "http://www.shop.example";
    static final String CLIENT_ID = "android";
    static final String SALT = "zhongju-salt";
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Router r, Store s) {
        r.register("/member/api/login.json", "getConfig", c -> c.json(Map.of("api_url_base", API, "apiUrlBase", API,
                "client_id", CLIENT_ID, "clientId", CLIENT_ID, "salt_key", SALT, "saltKey", SALT)));

        // A new key for the next login; userName maps a mobile to its username.
        r.register("/api/member.json", "hmac", c -> {
            Store.Session ss = s.session(c);
            if (ss == null) ss = s.newSession(null);
            ss.key = md5(RANDOM.nextLong() + "").substring(0, 16);
            Store.User u = c.p("username") == null ? null : s.userByName(c.p("username"));
            String name = u != null ? u.username : c.p("username") == null ? "" : c.p("username");
            c.setCookie("SNQUSID=" + ss.token);
            c.json(Map.of("key", ss.key, "user_name", name, "userName", name, "username", name));
        });

        r.register("/api/member.json", "login", c -> {
            Store.Session ss = s.session(c);
            if (ss == null || ss.key == null) {
                c.fail(403, "请重新登录");
                return;
            }
            String key = ss.key;
            ss.key = null;
            Store.User u = c.p("username") == null ? null : s.userByName(c.p("username"));
            if (u == null || u.pwdMd5 == null || !md5(key + u.pwdMd5).equals(c.p("password"))) {
                c.fail(400, "用户名或密码错误");
                return;
            }
            ss.userId = u.id;
            c.json(signIn(s, u));
        });

        r.register("/api/member.json", "reg", c -> {
            String name = c.p("username"), pwd = c.p("password");
            if (name == null || pwd == null) {
                c.fail(400, "帐号和密码不能为空");
                return;
            }
            if (s.userByName(name) != null) {
                c.fail(400, "该帐号已被注册");
                return;
            }
            Store.User u = newUser(s, name, name, null, "0");
            u.pwdMd5 = md5(name + pwd);
            Store.User inviter = c.p("code") == null ? null : s.users.get(c.p("code"));
            if (inviter == null && c.p("code") != null) inviter = s.userByName(c.p("code"));
            if (inviter != null) u.inviterId = inviter.id;
            c.setCookie("SNQUSID=" + s.newSession(u.id).token);
            c.json(signIn(s, u));
        });

        // QQ / WeChat: s = MD5(salt + url + the fields as the app wrote them + time)[8..24] + time.
        r.register("/api/member.json", "oauth", c -> {
            String type = c.p("type"), sign = c.p("s"), openid = twice(c, "openid");
            String signed = API + "/api/member.json?_method=oauth&avatar=" + raw(c, "avatar") + "&sex=" + raw(c, "sex")
                    + "&cid=" + raw(c, "cid") + "&nickname=" + raw(c, "nickname") + "&expire=365&type=" + type
                    + "&openid=" + raw(c, "openid");
            if (type == null || openid == null || sign == null || sign.length() < 17
                    || !md5(SALT + signed + sign.substring(16)).substring(8, 24).equals(sign.substring(0, 16))) {
                c.fail(400, "签名错误");
                return;
            }
            Store.User u = null;
            for (Store.User x : s.users.values()) {
                if ((type + ":" + openid).equals(x.oauth)) u = x;
            }
            if (u == null) {
                u = newUser(s, "utemp" + md5(type + openid).substring(0, 10), twice(c, "nickname"), twice(c, "avatar"), c.p("sex"));
                u.oauth = type + ":" + openid;
            }
            c.setCookie("SNQUSID=" + s.newSession(u.id).token);
            c.json(signIn(s, u));
        });

        // The session URL the account actions answer: it hands over the shop cookie of that login.
        r.register("/member/api/login.json", "sync", c -> {
            Store.Session z = c.p("token") == null ? null : s.sessions.get(c.p("token"));
            if (z == null || z.userId == null) {
                c.fail(403, "请重新登录");
                return;
            }
            c.setCookie("ZJSID=" + z.token);
            c.json(true);
        });

        // The channel URL (config app.juker_url): a device's guest shop session, an empty answer.
        r.register("/api/channel.json", "cookie", c -> {
            c.setCookie("ZJSID=" + s.newSession(null).token);
            c.text("");
        });

        r.register("/api/smscaptcha.json", "", c -> {
            String mobile = c.p("mobile");
            if (mobile == null || !mobile.matches("1[3-9]\\d{9}")) {
                c.fail(400, "手机号格式不正确");
                return;
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(mobile, code);
            System.out.println("stub server: SMS to " + mobile + ": 您的验证码是" + code + "，请勿告诉他人。");
            c.json(Map.of("msg", "验证码已发送"));
        });

        // Forgotten password (no session): the code sent to the mobile sets a new password.
        r.register("/api/member.json", "repwd", c -> {
            Store.User u = byMobile(s, c.p("mobile"));
            if (!code(s, c)) {
                c.fail(400, "验证码错误");
            } else if (u == null) {
                c.fail(400, "该手机号未注册");
            } else {
                u.pwdMd5 = md5(u.username + c.p("password"));
                c.json("操作成功");
            }
        });

        r.register("/api/onliner.json", "repwd", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
            } else if (c.p("password") == null) {
                c.fail(400, "请先输入新密码");
            } else if (u.mobile == null || !u.mobile.equals(c.p("mobile")) || !code(s, c)) {
                c.fail(400, "验证码错误");
            } else {
                u.pwdMd5 = md5(u.username + c.p("password"));
                c.json(sessionUrl(s, u));
            }
        });

        // A registered mobile answers its owner's nickname; an unknown one fails.
        r.register("/api/onliner.json", "CheckMobile", c -> {
            Store.User owner = byMobile(s, c.p("mobile"));
            if (owner == null) c.fail(404, "该手机号未绑定");
            else c.json(Map.of("nickname", owner.nickname));
        });

        // Binds the mobile (taking it from an account that had it); a password, when sent, as in login.
        r.register("/api/onliner.json", "remobile", c -> {
            Store.User u = s.user(c);
            Store.Session ss = s.session(c);
            String pwd = c.p("password");
            if (u == null) {
                c.needLogin();
            } else if (pwd != null && (ss.key == null || u.pwdMd5 == null || !md5(ss.key + u.pwdMd5).equals(pwd))) {
                c.fail(400, "密码错误");
            } else if (!code(s, c)) {
                c.fail(400, "验证码错误");
            } else {
                Store.User old = byMobile(s, c.p("mobile"));
                if (old != null) old.mobile = null;
                u.mobile = c.p("mobile");
                c.json(sessionUrl(s, u));
            }
        });

        // Profile: nickname and sex (1 男, 2 女; none sent = 保密).
        r.register("/api/onliner.json", "reset", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
            } else if (c.p("nickname") == null) {
                c.fail(400, "昵称不能为空");
            } else {
                u.nickname = c.p("nickname");
                u.sex = c.p("sex") == null ? "0" : c.p("sex");
                c.json(sessionUrl(s, u));
            }
        });

        // Avatar: one picture (part "upfile") kept as /upload/avatar-ID-N.png; reavatar then sets it.
        r.register("/avatar.json", "", c -> {
            Store.User u = s.user(c);
            byte[] file = part(c, "upfile");
            if (u == null) {
                c.fail(403, "请重新登录");
            } else if (file == null || file.length == 0) {
                c.fail(400, "没有上传图片");
            } else {
                String path = "/upload/" + s.nextId("avatar-" + u.id + "-") + ".png";
                s.uploads.put(path, file);
                c.json(path);
            }
        });

        r.register("/api/onliner.json", "reavatar", c -> {
            Store.User u = s.user(c);
            String path = c.p("avatar");
            if (u == null) {
                c.needLogin();
            } else if (path == null || !s.uploads.containsKey(path)) {
                c.fail(400, "头像不存在");
            } else {
                u.avatar = API + path;
                c.json(sessionUrl(s, u));
            }
        });

        r.register("/member/api/member.json", "get", c -> {
            Store.User u = s.user(c);
            if (u == null) c.needLogin();
            else c.json(userJson(u));
        });

        r.register("/api/advice.json", "post", c -> {
            Store.User u = s.user(c);
            if (u == null) {
                c.needLogin();
            } else if (c.p("content") == null) {
                c.fail(400, "请先输入反馈内容");
            } else {
                Map<String, String> a = new LinkedHashMap<>();
                a.put("user_id", u.id);
                for (String k : Arrays.asList("username", "phone", "email", "content")) a.put(k, c.p(k));
                s.advices.add(a);
                c.json("感谢您的反馈");
            }
        });

        r.register("/mobile/agreement", "", c -> page(c, "众聚网协议", "注册即表示您同意本站的服务条款。"));
        r.register("/mobile/help", "", c -> page(c, "帮助中心", "常见问题：如何参与、如何付款、如何领奖。"));

        // WeChat's OAuth: code → openid and a token for it; the userinfo of an openid.
        r.register("api.weixin.qq.com", "/sns/oauth2/access_token", "", c -> {
            if (c.p("code") == null) {
                c.json(Map.of("errcode", 40029, "errmsg", "invalid code"));
                return;
            }
            String openid = "o" + md5(c.p("appid") + c.p("code")).substring(0, 27);
            c.json(Map.of("openid", openid, "access_token", md5("token" + openid), "expires_in", 7200,
                    "refresh_token", md5("refresh" + openid), "scope", "snsapi_userinfo"));
        });
        r.register("api.weixin.qq.com", "/sns/userinfo", "", c -> {
            String openid = c.p("openid");
            if (openid == null || !md5("token" + openid).equals(c.p("access_token"))) {
                c.json(Map.of("errcode", 40001, "errmsg", "invalid credential"));
                return;
            }
            c.json(Map.of("openid", openid, "nickname", "微信" + openid.substring(1, 7), "sex", 1,
                    "headimgurl", "http://static.shop.example/img/wx-" + openid + ".png", "unionid", "u" + md5("union" + openid)));
        });
    }

    /** A login of u: the counts, and the session URL it answers. */
    private static String signIn(Store s, Store.User u) {
        u.prevLogin = u.lastLogin;
        u.lastLogin = Store.now();
        u.loginNum++;
        return sessionUrl(s, u);
    }

    /** A new shop session of u, handed over (as cookie ZJSID) by the session URL. */
    private static String sessionUrl(Store s, Store.User u) {
        return API + "/member/api/login.json?_method=sync&token=" + s.newSession(u.id).token;
    }

    private static Store.User newUser(Store s, String username, String nickname, String avatar, String sex) {
        Store.User u = new Store.User();
        do {
            u.id = s.nextId("u");
        } while (s.users.containsKey(u.id));
        u.username = username;
        u.nickname = nickname;
        u.avatar = avatar != null ? avatar : API + "/img/avatar-" + u.id + ".png";
        u.sex = sex;
        u.itime = Store.now();
        s.users.put(u.id, u);
        return u;
    }

    private static Store.User byMobile(Store s, String mobile) {
        for (Store.User u : s.users.values()) {
            if (mobile != null && mobile.equals(u.mobile)) return u;
        }
        return null;
    }

    /** Whether the call's captcha is the code last sent to its mobile; a right code is used up. */
    private static boolean code(Store s, Call c) {
        String mobile = c.p("mobile"), code = c.p("captcha");
        boolean ok = mobile != null && code != null && code.equals(s.smsCodes.get(mobile));
        if (ok) s.smsCodes.remove(mobile);
        return ok;
    }

    private static Map<String, Object> userJson(Store.User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("_id", u.id);
        m.put("username", u.username);
        m.put("nickname", u.nickname);
        m.put("mobile", u.mobile == null ? "" : u.mobile);
        m.put("avatar", u.avatar);
        m.put("sex", u.sex);
        m.put("status", "1");
        m.put("itime", u.itime);
        m.put("utime", u.itime);
        m.put("loginnum", u.loginNum);
        m.put("prevlogin", u.prevLogin);
        m.put("lastlogin", u.lastLogin);
        m.put("loginip", "127.0.0.1");
        m.put("amount_jubao", u.amount);
        m.put("amount_jubao_can_use", u.amount);
        return m;
    }

    /** A form value as it came, still URL-encoded once (the app encodes these fields itself). */
    private static String raw(Call c, String name) {
        String v = c.params.get(name);
        return v == null ? "" : v;
    }

    /** A form value the app encoded once itself, decoded. */
    private static String twice(Call c, String name) {
        return c.p(name) == null ? null : URLDecoder.decode(c.p(name), StandardCharsets.UTF_8);
    }

    /** The bytes of the multipart/form-data part called name, or null. */
    private static byte[] part(Call c, String name) {
        String type = c.header("content-type");
        int b = type.indexOf("boundary=");
        if (b < 0) return null;
        byte[] delimiter = ("\r\n--" + type.substring(b + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
        byte[] body = c.body;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int at = text.indexOf("name=\"" + name + "\"");
        int start = at < 0 ? -1 : text.indexOf("\r\n\r\n", at);
        if (start < 0) return null;
        int end = text.indexOf(new String(delimiter, StandardCharsets.ISO_8859_1), start + 4);
        return end < 0 ? null : Arrays.copyOfRange(body, start + 4, end);
    }

    private static void page(Call c, String title, String text) throws IOException {
        String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", x & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
