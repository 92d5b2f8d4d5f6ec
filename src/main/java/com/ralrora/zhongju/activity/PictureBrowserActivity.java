/*
 * Full-screen image viewer. Reads a start index and an array of picture strings from the
 * "intent_data" bundle and shows them in a MyRollPicView, scaled to fit, without automatic
 * scrolling.
 */
package com.ralrora.zhongju.activity;

import android.os.Bundle;
import android.widget.ImageView;

import com.ralrora.zhongju.R;
import com.ralrora.zhongju.base.BaseActivity;
import com.ralrora.zhongju.view.MyRollPicView;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_picturebrowser)
public class PictureBrowserActivity extends BaseActivity {

    /**
     * Keys inside the "intent_data" bundle: the start position goes under _INDEX and the picture
     * array under _PICTURELIST.
     */
    public static final String _INDEX = "index";
    public static final String _PICTURELIST = "pictureList";

    @ViewById(R.id.picbrowser_myrolView)
    protected MyRollPicView picView;

    @AfterViews
    protected void init(){
        context = this;
        initViews();
        tv_center_title.setText("查看大图");
        // The caller must supply this bundle. Without it getBundleExtra returns null and the
        // getInt call throws.
        Bundle bundle = getIntent().getBundleExtra("intent_data");
        int index = bundle.getInt(_INDEX);
        String[] pics = bundle.getStringArray(_PICTURELIST);
        picView.setType(ImageView.ScaleType.FIT_CENTER);
        picView.setCurrentItem(index);
        // isAutoPlay is static, so setting it to false just after this call affects every
        // MyRollPicView, not just this one.
        picView.startInit(pics);
        //不自动轮播
        MyRollPicView.isAutoPlay = false;
    }
    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
