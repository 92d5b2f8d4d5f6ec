/*
 * Shows a fullscreen splash, then after three seconds opens MainActivity if the stored guide
 * version code equals the installed version code, or the guide screen otherwise, and finishes
 * itself. JPush is told about each resume and pause.
 */
package com.ralrora.zhongju;

import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.ralrora.zhongju.base.BaseMainActivity;
import com.ralrora.zhongju.utils.ApplicationUtil;
import com.ralrora.zhongju.utils.ShareProUtil;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Fullscreen;

/**
 * 欢迎页面
 */
@Fullscreen
@EActivity(R.layout.activity_welcome)
public class WelcomeActivity extends BaseMainActivity {
    Handler handler = new Handler();

    @AfterViews
    public void init() {
        context = this;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                int versionCode = ApplicationUtil.getVersionCode(context);
                int gvc = ShareProUtil.getInstance(context).getIntValue("guide_version_code");
                if (versionCode == gvc) {
                    skipActivity(MainActivity.class);
                } else {
                    skipActivity(GuideActivity_.class);
                }
                finish();
            }
        }, 3000);
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(context);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(context);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnable, so leaving the splash early does not launch the next
        // screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
