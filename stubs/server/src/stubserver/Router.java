/*
 * Stand-in for the shop's backend, for runs and tests of the app: maps host + path + _method to an
 * action. Actions of one area live in one class (StartActions, ...) that registers them here.
 * Pictures (/img/... made up, /upload/... uploaded) are answered on every host.
 */
package stubserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class Router {
    public interface Action {
        void handle(Call c) throws IOException;
    }

    private final Map<String, Action> actions = new HashMap<>();
    private final Store store;

    Router(Store store) {
        this.store = store;
    }

    /** An action on any host (the shop's hosts share one path space); method "" = no _method. */
    public void register(String path, String method, Action a) {
        register("*", path, method, a);
    }

    /** An action on one host only (e.g. api.weixin.qq.com, adserver.example). */
    public void register(String host, String path, String method, Action a) {
        actions.put(host + " " + path + " " + method, a);
    }

    void dispatch(Call c) throws IOException {
        if (c.path.startsWith("/img/")) {
            Images.send(c);
            return;
        }
        if (c.path.startsWith("/upload/")) {
            byte[] up;
            synchronized (store) {
                up = store.uploads.get(c.path);
            }
            if (up != null) c.send(200, "image/jpeg", up);
            else c.fail(404, "没有此图片");
            return;
        }
        Action a = actions.get(c.host + " " + c.path + " " + c.action);
        if (a == null) a = actions.get("* " + c.path + " " + c.action);
        if (a == null) {
            System.out.println("stub server: no action for " + c);
            c.fail(404, "没有此接口");
            return;
        }
        try {
            synchronized (store) {
                a.handle(c);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            c.fail(500, "服务器错误");
        }
    }
}
