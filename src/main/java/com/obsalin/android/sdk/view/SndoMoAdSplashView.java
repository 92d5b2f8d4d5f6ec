/*
 * Shows one splash image ad with a seconds countdown at the top right, a logo, a "广告" label and a
 * centred progress bar while the image loads. Setting adId triggers requestData, which asks the ad
 * server for ads, keeps only the first entry and loads its image through the shared Universal
 * Image Loader instance that initImageLoader configures. When the image finishes loading, a
 * six-second CountDownTimer starts. Its ticks update tvNum, and when it finishes it hides the view
 * and calls the registered OnCountDownTimerCompleteListener. A request, parse or image failure
 * hides the view, and a tap on the image opens BrowserActivity on the ad's landing URL.
 */
package com.obsalin.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.obsalin.android.sdk.ManagerCallBack;
import com.obsalin.android.sdk.MyHttpRequest;
import com.obsalin.android.sdk.MySocket;
import com.obsalin.android.sdk.R;
import com.obsalin.android.sdk.activity.BrowserActivity;
import com.obsalin.android.sdk.app.SNDO;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SndoMoAdSplashView extends RelativeLayout {

    private ImageView iv;
    private TextView tvNum;
    private MySocket socket;
    private String adId;
    private Context ctx;
    /**
     * Shared singleton from ImageLoader.getInstance, configured in the constructor before any
     * image is requested.
     */
    public ImageLoader imageLoader = null;

    /**
     * Starts as an empty string rather than null, so the click listener's startsWith call always
     * has a string to test.
     */
    private String pageUrl = "";
    private ProgressBar progressBar;

    /**
     * The one timer now driving tvNum; replaced on each start after the previous one is cancelled.
     */
    private ShortMessageCountDownTimer mCountTimer;

    /**
     * Optional host callback; left null unless setOnCountDownTimerCompleteListener is called.
     */
    private OnCountDownTimerCompleteListener onCountDownTimerCompleteListener;

    public String getAdId() {
        return adId;
    }

    /**
     * Every call sends a fresh request at once, so calling it twice loads twice.
     */
    public void setAdId(String adId) {
        this.adId = adId;
        requestData();
    }

    /**
     * adId is null during construction, so the guarded requestData call is skipped and the ad
     * loads on setAdId. The image loader is configured here first, so it is ready before any image
     * request.
     */
    public SndoMoAdSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initView();
        imageLoader = ImageLoader.getInstance();
        initImageLoader(context);
        if (adId != null) {
            requestData();
        }
    }

    private void initView() {
        // Hidden until the server answers.
        setVisibility(View.GONE);

        iv = new ImageView(ctx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(params);
        addView(iv);

        tvNum = new TextView(ctx);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvParams.setMargins(20, 20, 20, 20);
        tvNum.setTextColor(Color.parseColor("#FF0000"));
        tvNum.setLayoutParams(tvParams);
        addView(tvNum);


        ImageView logo = new ImageView(ctx);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.setMargins(10, 0, 0, 10);
        logo.setLayoutParams(logoParams);
        logo.setImageResource(R.mipmap.logo);
        addView(logo);

        TextView textView = new TextView(ctx);
        RelativeLayout.LayoutParams tvParams1 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvParams1.setMargins(0, 0, 10, 10);
        textView.setTextColor(Color.parseColor("#FAFAFA"));
        textView.setLayoutParams(tvParams1);
        textView.setTextSize(12);
        textView.setText("广告");
        addView(textView);


        // Centred spinner, shown only while the ad image downloads.
        progressBar = new ProgressBar(ctx, null, android.R.style.Widget_DeviceDefault_Light_ProgressBar);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        progressBar.setLayoutParams(progressParams);
        addView(progressBar);


        iv.setClickable(false);

        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent();
                if (!pageUrl.startsWith("http")) {
                    pageUrl = "http://" + pageUrl;
                }
                Bundle bundle = new Bundle();
                bundle.putString("intent_weburl", pageUrl);
                intent.setClass(ctx, BrowserActivity.class);
                intent.putExtra("intent_data", bundle);
                ctx.startActivity(intent);
            }
        });
    }


    /*
     * 请求数据
	 */
    private void requestData() {
        // Unlike a device-derived id, this user id is the app id held by SNDO.
        String userId = SNDO.getAppId();
        // A null or empty adId is replaced with a fixed default id, and the field keeps that value
        // afterwards.
        adId = (!"".equals(adId) && adId != null) ? adId : "YOUR_AD_ID";
        String url = "https://adserver.example/cpro/";
        MyHttpRequest.sendGet(0, url, adId, userId, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                try {
                    // The view is shown and made clickable before parsing, and the catch branch
                    // undoes both if parsing fails.
                    setVisibility(View.VISIBLE);

                    iv.setClickable(true);
                    JSONObject jsonobject = new JSONObject(returnContent);
                    String jsonarray = jsonobject.getString("ads");
                    JSONArray jArray = new JSONArray(jsonarray);
                    // An empty "ads" array makes this call throw JSONException, which the catch
                    // below turns into a hidden view.
                    JSONObject ads = jArray.getJSONObject(0); //splash广告只取第一条
                    String imageUrl = ads.getString("material");
                    pageUrl = ads.getString("curl");
                    imageLoader.displayImage(imageUrl, iv, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            progressBar.setVisibility(View.GONE);
                            iv.setClickable(false);
                            setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            progressBar.setVisibility(View.GONE);
                            // 6 s in total with 1 s ticks, so tvNum starts at "6" and counts down.
                            startCountDownTimer(6000, 1000);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                } catch (JSONException e) {
                    // Also covers a missing "ads", "material" or "curl" key.
                    e.printStackTrace();
                    iv.setClickable(false);
                    setVisibility(View.GONE);
                }

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                iv.setClickable(false);
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * 开启倒计时
     *
     * @param millisInFuture    setTotalTime
     * @param countDownInterval setIntervalDuration
     */
    public void startCountDownTimer(long millisInFuture, long countDownInterval) {
        // Cancels any earlier timer first, so only one timer updates tvNum and fires onFinish.
        stopCountDownTimer();
        mCountTimer = new ShortMessageCountDownTimer(millisInFuture, countDownInterval);
        mCountTimer.start();
    }

    /**
     * Cancelling skips onFinish, so the view stays visible and the listener is not called; this
     * does nothing if no timer has started.
     */
    public void stopCountDownTimer() {
        tvNum.setClickable(true);
        if (mCountTimer != null) mCountTimer.cancel();
    }

    private class ShortMessageCountDownTimer extends CountDownTimer {

        public ShortMessageCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            // Shows the starting whole seconds at once, before the first tick: 6000 ms shows "6".
            tvNum.setText(millisInFuture / 1000 + "");
        }

        @Override
        public void onFinish() {
            // On expiry the ad is hidden and made untappable, then the host is told, if it
            // registered a listener.
            setVisibility(View.GONE);
            iv.setClickable(false);

            if (onCountDownTimerCompleteListener != null) {
                onCountDownTimerCompleteListener.countDownTimerComplete();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division drops the fraction: 5999 ms left shows "5".
            tvNum.setText(millisUntilFinished / 1000 + "");
        }
    }


    /**
     * Configures the shared loader: a LIFO queue so the newest request goes first, three threads
     * below normal priority, a weak-reference memory cache holding one size per image, and an
     * unbounded disk cache in the app's cache directory with MD5 file names. Because the instance
     * is shared, these settings reach every user of ImageLoader.getInstance.
     */
    public void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getCacheDirectory(context);
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .memoryCache(new WeakMemoryCache())
                .diskCache(new UnlimitedDiskCache(cacheDir))
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(true))
                .writeDebugLogs()
                .build();
        imageLoader.init(config);
    }

    /**
     * Implemented by the host to learn that the splash countdown has ended and the view is hidden.
     */
    public interface OnCountDownTimerCompleteListener {
        void countDownTimerComplete();
    }

    /**
     * Replaces any earlier listener; passing null stops the callback.
     */
    public void setOnCountDownTimerCompleteListener(OnCountDownTimerCompleteListener onCountDownTimerCompleteListener) {
        this.onCountDownTimerCompleteListener = onCountDownTimerCompleteListener;
    }

}
