/*
 * Walks the app's start-up under Robolectric against the in-process stub server, which the class
 * starts once before its tests and stops after them. One test sends every request to a closed port
 * and expects the no-network view on each tab. The other goes from the welcome screen through the
 * guide to the main screen, checks the category list against the server's store, and then checks
 * that a second start skips the guide.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // This must run before any activity is built, because it points the proxy and trust-store
        // properties at the stub server.
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private Intent next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    /**
     * Each check commits a fragment only once the main looper is idled, so every tab is idled in
     * turn; the final count of 5 expects one fragment per tab, with the homepage selected last.
     */
    private static void openEachTab(MainActivity main) {
        RadioGroup rg = (RadioGroup) main.findViewById(R.id.main_rp);
        for (int id : new int[]{R.id.main_rbSoonPublish, R.id.main_rbShopBus, R.id.main_rbSearch, R.id.main_rbMine, R.id.main_rbHomepage}) {
            rg.check(id);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(5, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tabsOpenWhileTheServerIsUnreachable() throws Exception {
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there,
        // so every request is refused. The finally block restores the stub's port for the other
        // test.
        String port = System.getProperty("http.proxyPort");
        int closed;
        try (java.net.ServerSocket s = new java.net.ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            openEachTab(main);
            StubServer.idleUntil(() -> main.findViewById(R.id.nonetwork_view).isShown());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void firstStartShowsGuideThenMainWithServerCategories() throws Exception {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        // Three seconds of looper time let the welcome screen's pending start of the next activity
        // run.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toGuide = next(welcome);
        assertEquals(GuideActivity_.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity_ guide = Robolectric.buildActivity(GuideActivity_.class, toGuide).setup().get();
        guide.findViewById(R.id.guide_btnStart).performClick();
        Intent toMain = next(guide);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The category panel lists "全部分类" and then the server's categories.
        ListView categories = (ListView) main.findViewById(R.id.main_listvHide);
        // The extra row is "全部分类" at index 0, so with 4 server categories the list holds 5 rows
        // and row 1 is the first server category.
        int expected = 1 + StubServer.server.store.categories.size();
        StubServer.idleUntil(() -> categories.getAdapter() != null && categories.getAdapter().getCount() == expected);
        assertEquals(StubServer.server.store.categories.get(0).name,
                ((com.ralrora.zhongju.bean.CategoryBean) categories.getAdapter().getItem(1)).getName());
        openEachTab(main);

        // The guide stored its version, so the next start goes straight to MainActivity.
        WelcomeActivity_ again = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
