/*
 * Stand-in for the ad service the ad-view SDK (com.obsalin.android.sdk) calls: GET
 * https://adserver.example/cpro/ and https://cpro.sdk.example/cpro/ with type, adId and userId, answered
 * from the store's small list of ads (seed "ads") as {"ads":[{material, curl, width, height}...]}.
 * The SDK sends the adId the host set, or YOUR_AD_ID (a splash given an empty one); it names the slot
 * that the ads fill. A slot without ads gets an empty answer, which the views take as a failure.
 * Pictures are placeholders on the ad host (/img/...); an ad's link (/click?ad=...) is a small
 * page on the same host.
 */
package stubserver;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AdActions {
    static void register(Router r, Store s) {
        for (String host : new String[]{"adserver.example", "cpro.sdk.example"}) {
            r.register(host, "/cpro/", "", c -> {
                s.adRequests.add(c.host + " " + c.p("adId"));
                String slot = c.p("adId");
                List<Object> ads = new ArrayList<>();
                for (Store.Ad a : s.ads) {
                    if (a.host.equals(c.host) && a.type == c.i("type", 0) && a.slot.equals(slot)) {
                        ads.add(Map.of("material", a.material, "curl", a.curl, "width", a.width, "height", a.height));
                    }
                }
                if (ads.isEmpty()) {
                    c.text("");
                } else {
                    c.json(Map.of("ads", ads));
                }
            });
            r.register(host, "/click", "", AdActions::page);
        }
    }

    private static void page(Call c) throws IOException {
        String ad = String.valueOf(c.p("ad")).replaceAll("[^\\w-]", "");
        String html = "<html><body><h3>广告 " + ad + "</h3></body></html>";
        c.send(200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}
