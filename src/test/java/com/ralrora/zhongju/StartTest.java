package com.ralrora.zhongju;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioGroup;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Intent next(android.app.Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertNotNull(i);
        return i;
    }

    @Test
    public void firstStartShowsGuideThenMainWithFiveTabs() {
        WelcomeActivity_ welcome = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent toGuide = next(welcome);
        assertEquals(GuideActivity_.class.getName(), toGuide.getComponent().getClassName());

        GuideActivity_ guide = Robolectric.buildActivity(GuideActivity_.class, toGuide).setup().get();
        guide.findViewById(R.id.guide_btnStart).performClick();
        Intent toMain = next(guide);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        RadioGroup rg = (RadioGroup) main.findViewById(R.id.main_rp);
        for (int id : new int[]{R.id.main_rbSoonPublish, R.id.main_rbShopBus, R.id.main_rbSearch, R.id.main_rbMine, R.id.main_rbHomepage}) {
            rg.check(id);
            ShadowLooper.idleMainLooper();
        }

        // The guide stored its version, so the next start goes straight to MainActivity.
        WelcomeActivity_ again = Robolectric.buildActivity(WelcomeActivity_.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(MainActivity.class.getName(), next(again).getComponent().getClassName());
    }
}
