/*
 * Shows a rotating banner of image ads inside a RelativeLayout, with a logo at the bottom left and
 * a "广告" label at the bottom right. requestData fetches the ad list for adId, stores image and
 * landing URLs in parallel arrays, sizes the view to the screen width and starts showPic.
 * Background threads started by showPic step the shared index flag every five seconds. The
 * main-thread handler then loads strUrls[flag] and sets pageUrl, and all of them lock on the view
 * itself. The view stays hidden until a response holds at least one ad, and adId must be set
 * before requestData or getNewEmbedAdData sends anything.
 */
package com.obsalin.android.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obsalin.android.sdk.ManagerCallBack;
import com.obsalin.android.sdk.MyHttpRequest;
import com.obsalin.android.sdk.MyImageLoaderUtil;
import com.obsalin.android.sdk.MySocket;
import com.obsalin.android.sdk.R;
import com.obsalin.android.sdk.activity.BrowserActivity;
import com.obsalin.android.sdk.utils.MD5Util;
import com.obsalin.android.sdk.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SndoMoAdEmbedView extends RelativeLayout {

    private ImageView iv;
    private MySocket socket;
    private String adId;
    private int adNum;
    /**
     * Count of retries made after failed requests; reset to 0 after a load that returns ads.
     */
    private int flagTime = 0;
    /**
     * Landing URL of the ad now on screen, read by the click listener.
     */
    private String pageUrl;
    private Context ctx;
    private int imageWidth;
    private int imageHeight;


    /**
     * Image URLs of the current ad list, indexed by flag in step with pageUrls.
     */
    private String[] strUrls = null;
    private int flag = 0;
    private String[] pageUrls = null;
    /**
     * Load generation: bumped on each successful load, and each rotation thread stops once the
     * value it captured no longer matches.
     */
    private int showRound = 0;
    /**
     * Bound to the looper of the thread that builds the view; message 1 sets pageUrl and starts
     * loading strUrls[flag] under the view's lock, so URL and image come from the same index.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    synchronized (SndoMoAdEmbedView.this) {
                        pageUrl = pageUrls[flag];
                        new MyImageLoaderUtil(ctx).getImageLoader().displayImage(strUrls[flag], iv);
                    }
                    break;
                default:
                    break;
            }

        }

    };

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }


    public int getAdNum() {
        return adNum;
    }

    public void setAdNum(int adNum) {
        this.adNum = adNum;
    }


    /**
     * adId is still null at this point, so requestData returns at once; ads load only when
     * getNewEmbedAdData runs after setAdId.
     */
    public SndoMoAdEmbedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ctx = context;
        initView();
        requestData();
    }

    private void initView() {
        // Stays hidden until a response with at least one ad arrives.
        setVisibility(View.GONE);

        iv = new ImageView(ctx);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        iv.setLayoutParams(params);
        addView(iv);

        ImageView logo = new ImageView(ctx);
        RelativeLayout.LayoutParams logoParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        logoParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        logoParams.setMargins(10, 0, 0, 10);
        logo.setLayoutParams(logoParams);
        logo.setImageResource(R.mipmap.logo);
        addView(logo);

        TextView textView = new TextView(ctx);
        RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        tvParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tvParams.setMargins(0, 0, 10, 10);
        textView.setTextColor(Color.parseColor("#FAFAFA"));
        textView.setLayoutParams(tvParams);
        textView.setTextSize(12);
        textView.setText("广告");
        addView(textView);


        iv.setClickable(false);
        iv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Passes the current pageUrl and a fixed title to BrowserActivity inside a Bundle
                // under "intent_data".
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("intent_title_name", "Embed");
                bundle.putString("intent_weburl", pageUrl);
                intent.putExtra("intent_data", bundle);
                intent.setClass(ctx, BrowserActivity.class);
                intent.putExtra("intent_data", bundle);
                ctx.startActivity(intent);
            }
        });
    }


    public void requestData() {
        if (adId == null) {
            return;
        }
        // Device-derived user id: the first subscriber id entry joined with the MAC, then hashed
        // by MD5Util with the flag true.
        String userId = Utils.getSubscriberId(ctx)[0] + Utils.getMac(ctx);
        userId = MD5Util.encode(userId, true);
        String url = "https://adserver.example/cpro/";
        MyHttpRequest.sendGet(1, url, adId, userId, new ManagerCallBack<String>() {
            @Override
            public void onSuccess(String returnContent) {
                super.onSuccess(returnContent);
                try {
                    JSONObject jsonobject = new JSONObject(returnContent);
                    String jsonarray = jsonobject.getString("ads");
                    JSONArray jArray = new JSONArray(jsonarray);
                    String[] urls = new String[jArray.length()];
                    String[] links = new String[jArray.length()];
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject ads = jArray.getJSONObject(i);
                        String imageUrl = ads.getString("material");
                        links[i] = ads.getString("curl");
                        // Width and height are overwritten on each pass, so setViewSize uses the
                        // last ad's size.
                        imageWidth = ads.getInt("width");
                        imageHeight = ads.getInt("height");
                        urls[i] = imageUrl;
                    }
                    // An empty list changes nothing, so on a first load the view stays hidden.
                    if (jArray.length() > 0) {
                        iv.setClickable(true);
                        setVisibility(View.VISIBLE);
                        // Arrays, index and round change together under the lock, so a rotation
                        // thread still sleeping sees the new round and exits instead of stepping
                        // through the old arrays.
                        synchronized (SndoMoAdEmbedView.this) {
                            strUrls = urls;
                            pageUrls = links;
                            flag = 0;
                            showRound++;
                            showPic();
                        }
                        setViewSize();
                        flagTime = 0;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String msg) {
                super.onFailure(msg);
                iv.setClickable(false);
                // Retries while flagTime is 0, 1 or 2, so at most three retries follow the first
                // failure; after that a failure only hides the view.
                if (flagTime < 3) {
                    flagTime++;
                    setVisibility(View.GONE);
                    requestData();
                }
                setVisibility(View.GONE);
            }
        });
    }

    /**
     * Keeps the ad's aspect ratio at full screen width: a 1080 px screen and a 540×200 ad give
     * multiple 2.0 and a height of 400 px.
     */
    private void setViewSize() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int widthPixels = dm.widthPixels;
        float multiple = (float) widthPixels / (float) imageWidth;
        int viewHeight = (int) (imageHeight * multiple);
        // Relies on layout params already assigned by the parent, as when the view is inflated
        // from XML.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = viewHeight;
        setLayoutParams(layoutParams);
    }

    /**
     * Shows strUrls[flag] now and, five seconds later, advances one step on a new thread; with
     * three ads the images show at 0 s, 5 s and 10 s, and the first one returns at 15 s.
     */
    private void showPic() {
        handler.sendEmptyMessage(1);
        final int round = showRound;
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(5000);
                    synchronized (SndoMoAdEmbedView.this) {
                        // A newer load has replaced the arrays, so this chain ends without
                        // touching flag.
                        if (round != showRound) {
                            return;
                        }
                        // Moves to the next ad and recurses, which posts the next image and starts
                        // the next five-second thread.
                        if (flag < strUrls.length - 1) {
                            flag++;
                            showPic();

                        } else {
                            // Posted before flag is reset, but the handler cannot read flag until
                            // this lock is released, so it shows the first ad. No further thread
                            // is started, so rotation stops there.
                            handler.sendEmptyMessage(1);
                            flag = 0;
                        }
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }


    /**
     * Public entry point for a reload; a successful response starts a new round and ends any
     * rotation in progress.
     */
    public void getNewEmbedAdData() {
        requestData();
    }
}
