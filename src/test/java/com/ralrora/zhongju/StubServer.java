package com.ralrora.zhongju;

import android.os.Looper;

import com.ralrora.zhongju.utils.ShareProUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stubserver.ShopServer;
import stubserver.Store;

/**
 * Test support: runs stubs/server (stubserver.ShopServer) in-process on a free port and points the
 * JVM's proxy and trust-store settings at it, so the app's own URLs (http://www.shop.example/...,
 * https://www.mall.example/...) reach it. Robolectric does not run @ClassRule, so a test class calls
 * {@link #start()} from @BeforeClass and {@link #stop()} from @AfterClass.
 */
public final class StubServer {
    /** The running server; its {@code store} holds the state (users, sessions, phases, orders). */
    public static ShopServer server;

    private StubServer() {
    }

    public static ShopServer start() throws Exception {
        server = ShopServer.start(0);
        String port = String.valueOf(server.port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        System.setProperty("javax.net.ssl.trustStore", server.trustStore());
        System.setProperty("javax.net.ssl.trustStorePassword", ShopServer.PASSWORD);
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        return server;
    }

    public static void stop() {
        if (server != null) {
            server.stop();
            server = null;
        }
    }

    /**
     * Logs the named seed or registered user in as LoginActivity and MineFragment leave it: a
     * server session behind each of the two cookies the app sends, and the stored user id and name.
     */
    public static Store.User login(String username) {
        Store s = server.store;
        synchronized (s) {
            Store.User u = s.userByName(username);
            ShareProUtil sp = ShareProUtil.getInstance(RuntimeEnvironment.getApplication());
            sp.putValue("snqu_cookie", "SNQU=" + s.newSession(u.id).token);
            sp.putValue("zhongju_cookie", "ZHONGJU=" + s.newSession(u.id).token);
            sp.putValue("user_id", u.id);
            sp.putValue("user_name", u.username);
            return u;
        }
    }

    /**
     * Runs what is due on the main looper (where the app's HTTP answers are delivered from the
     * worker threads) until the condition holds; fails after about 10 s.
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no answer shown within 10 s");
    }

    /**
     * Idles until no request of the app is left waiting for its answer: no worker thread of its HTTP
     * clients (Volley, the SDK's MyHttpRequest) is at work, and what the answers start on the main
     * looper sends no new one.
     */
    public static void idleUntilAnswered() throws InterruptedException {
        idleUntil(() -> {
            boolean quiet = noRequestAtWork();
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            return quiet && noRequestAtWork();
        });
    }

    private static boolean noRequestAtWork() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith("com.android.volley.") || e.getClassName().contains(".MyHttpRequest")) {
                    return false;
                }
            }
        }
        return true;
    }
}
