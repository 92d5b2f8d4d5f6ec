/*
 * Runs the SDK's splash, insertion, embed and chartlet ad views inside a Robolectric activity
 * while the local StubServer answers their ad and picture requests. One server serves the whole
 * class. Each test gets a fresh host activity with a RelativeLayout root, and the recorded ad
 * requests are cleared first, so adRequests() returns only that test's requests as "host adId"
 * lines. Views are built by declare as inflation would build them. Tests then drive the main
 * looper with StubServer.idleUntil or ShadowLooper and check visibility, the first pixel of the
 * shown picture, the recorded requests and the page a tap opens. Tests that change the store's ad
 * list put it back in a finally block, because later tests share that list.
 */
package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.android.sdk.activity.BrowserActivity;
import com.obsalin.android.sdk.app.SNDO;
import com.obsalin.android.sdk.view.SndoChartletADView;
import com.obsalin.android.sdk.view.SndoInsertionADView;
import com.obsalin.android.sdk.view.SndoMoAdEmbedView;
import com.obsalin.android.sdk.view.SndoMoAdSplashView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Store;

/** The ad-view SDK (com.obsalin.android.sdk) in a host screen, against the ad service stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdSdkTest {
    /**
     * Replaced before every test, so no view or started intent carries over from one test to the
     * next.
     */
    private Activity host;
    private RelativeLayout root;

    /**
     * The server lives for the whole class, so a test that edits the store's ads must restore them
     * itself.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Before
    public void hostScreen() {
        // setup() takes the activity through create, start and resume, so it can hold views and
        // start activities when they are tapped.
        host = Robolectric.buildActivity(Activity.class).setup().get();
        root = new RelativeLayout(host);
        host.setContentView(root);
        // Cleared under the store's lock, which every read of adRequests in this class also takes.
        synchronized (StubServer.server.store) {
            StubServer.server.store.adRequests.clear();
        }
    }

    /** What LayoutInflater does with a view the host's layout declares (width match_parent). */
    private <V extends View> V declare(BiFunction<Context, AttributeSet, V> constructor) {
        // The same attribute set goes to the view's (Context, AttributeSet) constructor and to
        // generateLayoutParams, so the view reads match_parent width and wrap_content height as an
        // inflated one would.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.layout_width, "match_parent")
                .addAttribute(android.R.attr.layout_height, "wrap_content")
                .build();
        V view = constructor.apply(host, attrs);
        root.addView(view, root.generateLayoutParams(attrs));
        return view;
    }

    /**
     * Returns 0 while the ImageView has no drawable, so idleUntil loops that compare against a
     * real colour keep waiting until the picture arrives. The cast fails if the drawable is not a
     * BitmapDrawable.
     */
    private static int shownColour(View image) {
        BitmapDrawable d = (BitmapDrawable) ((ImageView) image).getDrawable();
        return d == null ? 0 : d.getBitmap().getPixel(0, 0);
    }

    /** The colour of the picture at url, fetched the way the app fetches it (through the stub server). */
    private static int colourOf(String url) throws Exception {
        // The expected pixel comes from decoding the same picture the view loads, so no test
        // hard-codes a colour.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in).getPixel(0, 0);
        }
    }

    /** A tap on the ad picture opens the SDK's BrowserActivity, which loads url. */
    private void tapOpensBrowserAt(View image, String url) {
        // getNextStartedActivity consumes the intent, so each tap must be checked right after it.
        // The browser's content holds a LinearLayout whose second child is the WebView that was
        // given the URL.
        assertTrue(image.isClickable());
        image.performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(BrowserActivity.class.getName(), next.getComponent().getClassName());
        BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class, next).setup().get();
        LinearLayout page = (LinearLayout) ((android.view.ViewGroup) browser.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(url, shadowOf((WebView) page.getChildAt(1)).getLastLoadedUrl());
    }

    /**
     * Returns a copy taken under the lock, so callers can compare or count it while the server
     * keeps appending.
     */
    private static List<String> adRequests() {
        synchronized (StubServer.server.store) {
            return new ArrayList<>(StubServer.server.store.adRequests);
        }
    }

    @Test
    public void splashShowsFirstAdCountsDownThenTellsListener() throws Exception {
        // Only this test calls SNDO.init before building a view.
        SNDO.init(host, "app-1");
        SndoMoAdSplashView splash = declare(SndoMoAdSplashView::new);
        boolean[] done = {false};
        splash.setOnCountDownTimerCompleteListener(() -> done[0] = true);
        splash.setAdId("YOUR_AD_ID");
        TextView count = (TextView) splash.getChildAt(1);
        // Waiting for "6" means the ad answer and the picture have arrived and the countdown has
        // started.
        StubServer.idleUntil(() -> "6".equals(count.getText().toString()));
        assertEquals(View.VISIBLE, splash.getVisibility());
        // Child 4 is already gone once the ad is shown.
        assertEquals(View.GONE, splash.getChildAt(4).getVisibility());
        assertEquals(colourOf("http://adserver.example/img/ad-splash.png"), shownColour(splash.getChildAt(0)));
        assertEquals(Collections.singletonList("adserver.example YOUR_AD_ID"), adRequests());

        // Three seconds of main-looper time take the counter from 6 to 3, one step per second.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("3", count.getText().toString());
        tapOpensBrowserAt(splash.getChildAt(0), "http://adserver.example/click?ad=splash");

        // Three more seconds end the countdown: the splash hides itself and calls the listener
        // once.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(View.GONE, splash.getVisibility());
        assertTrue(done[0]);
    }

    @Test
    public void splashAsksForItsOwnAdIdAndHidesWhenThePictureFails() throws Exception {
        // This ad's picture URL leads to no picture, so the ad answer succeeds but the picture
        // load fails.
        Store.Ad broken = new Store.Ad();
        broken.host = "adserver.example";
        broken.slot = "splash-2";
        broken.material = "http://adserver.example/no-such-picture.png";
        broken.curl = "http://adserver.example/click?ad=splash-2";
        synchronized (StubServer.server.store) {
            StubServer.server.store.ads.add(broken);
        }
        try {
            SndoMoAdSplashView splash = declare(SndoMoAdSplashView::new);
            splash.setAdId("splash-2");
            // Child 4 turning gone marks the end of loading; the whole splash must be gone by then
            // as well.
            StubServer.idleUntil(() -> splash.getChildAt(4).getVisibility() == View.GONE);
            assertEquals(View.GONE, splash.getVisibility());
            assertEquals(Collections.singletonList("adserver.example splash-2"), adRequests());
        } finally {
            synchronized (StubServer.server.store) {
                StubServer.server.store.ads.remove(broken);
            }
        }
    }

    @Test
    public void insertionShowsThenClosesByButtonAndByCountdown() throws Exception {
        SndoInsertionADView ad = declare(SndoInsertionADView::new);
        ad.setAdId("YOUR_AD_ID");
        View picture = ad.getChildAt(0), close = ad.getChildAt(1);
        TextView count = (TextView) ad.getChildAt(2);
        int colour = colourOf("http://cpro.sdk.example/img/ad-cpro.png");
        // Once the picture has loaded the view stays hidden until show() is called.
        StubServer.idleUntil(() -> shownColour(picture) == colour);
        assertEquals(View.GONE, ad.getVisibility());
        // The 600x400 picture is scaled to the screen width.
        assertEquals(host.getResources().getDisplayMetrics().widthPixels * 400 / 600, ad.getLayoutParams().height);

        // Without a countdown, show() offers the close button and hides the counter.
        ad.show();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.VISIBLE, close.getVisibility());
        assertNotNull(((ImageView) close).getDrawable());
        assertEquals(View.GONE, count.getVisibility());
        tapOpensBrowserAt(picture, "http://cpro.sdk.example/click?ad=cpro");
        close.performClick();
        assertEquals(View.GONE, ad.getVisibility());
        // After closing, the view asks again, so the second recorded request appears.
        StubServer.idleUntil(() -> adRequests().size() == 2);

        // With the countdown turned on, the close button stays hidden, the counter starts at "4"
        // and four seconds of looper time hide the view.
        ad.setCountTime(true);
        ad.setCountTime(1);
        ad.show();
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(View.GONE, close.getVisibility());
        assertEquals("4", count.getText().toString());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void embedCyclesThroughItsBanners() throws Exception {
        SndoMoAdEmbedView banner = declare(SndoMoAdEmbedView::new);
        banner.setAdId("YOUR_AD_ID");
        banner.requestData();
        View picture = banner.getChildAt(0);
        int first = colourOf("http://adserver.example/img/ad-banner-1.png");
        int second = colourOf("http://adserver.example/img/ad-banner-2.png");
        // The two pictures must differ, or the later wait for the second colour would pass without
        // a swap.
        assertNotEquals(first, second);
        StubServer.idleUntil(() -> shownColour(picture) == first);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Each picture links to its own ad.
        tapOpensBrowserAt(picture, "http://adserver.example/click?ad=banner-1");
        StubServer.idleUntil(() -> shownColour(picture) == second);
        tapOpensBrowserAt(picture, "http://adserver.example/click?ad=banner-2");
    }

    @Test
    public void chartletLoadsSilentlyUntilShown() throws Exception {
        // Also where the subscriber id may not be read.
        shadowOf(host.getSystemService(android.telephony.TelephonyManager.class)).setReadPhoneStatePermission(false);
        SndoChartletADView ad = declare(SndoChartletADView::new);
        ad.setAdId("YOUR_AD_ID");
        View picture = ad.getChildAt(0);
        int colour = colourOf("http://cpro.sdk.example/img/ad-cpro.png");
        StubServer.idleUntil(() -> shownColour(picture) == colour);
        assertEquals(View.GONE, ad.getVisibility());

        ad.show();
        assertEquals(View.VISIBLE, ad.getVisibility());
        tapOpensBrowserAt(picture, "http://cpro.sdk.example/click?ad=cpro");
        // hidden() hides the view, and as after the insertion's close, a second request follows.
        ad.hidden();
        assertEquals(View.GONE, ad.getVisibility());
        StubServer.idleUntil(() -> adRequests().size() == 2);
    }

    @Test
    public void withoutAnAdTheViewsStayHidden() throws Exception {
        Store store = StubServer.server.store;
        List<Store.Ad> ads;
        synchronized (store) {
            // The ads are copied and the list emptied under one lock, so the restore in finally
            // puts back exactly what was there.
            ads = new ArrayList<>(store.ads);
            store.ads.clear();
        }
        try {
            SndoMoAdSplashView splash = declare(SndoMoAdSplashView::new);
            boolean[] done = {false};
            splash.setOnCountDownTimerCompleteListener(() -> done[0] = true);
            splash.setAdId("YOUR_AD_ID");
            SndoMoAdEmbedView banner = declare(SndoMoAdEmbedView::new);
            banner.setAdId("YOUR_AD_ID");
            banner.requestData();
            // The splash asks once; the banner asks again after each failure, 3 times.
            StubServer.idleUntil(() -> adRequests().size() == 5);
            StubServer.idleUntilAnswered();
            // Seven seconds is long enough for the splash's countdown to have ended had one
            // started, so the listener must not have fired.
            ShadowLooper.idleMainLooper(7, TimeUnit.SECONDS);
            assertEquals(View.GONE, splash.getVisibility());
            assertEquals(View.GONE, banner.getVisibility());
            assertEquals(false, done[0]);
        } finally {
            synchronized (store) {
                store.ads.addAll(ads);
            }
        }
    }

    @Test
    public void insertionRetriesAnUnknownAdIdThreeTimesThenStaysHidden() throws Exception {
        SndoInsertionADView ad = declare(SndoInsertionADView::new);
        ad.setAdId("YOUR_AD_ID");
        // A good ad loads first, shown by the layout height being set from its picture.
        StubServer.idleUntil(() -> ad.getLayoutParams().height > 0);
        ad.setAdId("no-such-ad");
        // The unknown id yields the first request plus three retries. With the earlier good
        // request that makes five, in the order checked below.
        StubServer.idleUntil(() -> adRequests().size() == 5);
        StubServer.idleUntilAnswered();
        List<String> expected = new ArrayList<>(Collections.nCopies(4, "cpro.sdk.example no-such-ad"));
        expected.add(0, "cpro.sdk.example YOUR_AD_ID");
        assertEquals(expected, adRequests());

        // show() keeps the view hidden after the failed id, even though an earlier ad had loaded.
        ad.show();
        assertEquals(View.GONE, ad.getVisibility());
    }
}
