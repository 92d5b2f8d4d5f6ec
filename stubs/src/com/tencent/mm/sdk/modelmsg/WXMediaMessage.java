/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) WXMediaMessage, written from
 * the app's callers: a shared message (web page, title, description, thumbnail); only held.
 */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public WXWebpageObject mediaObject;
    public String title;
    public String description;
    private Bitmap thumb;

    public WXMediaMessage(WXWebpageObject mediaObject) {
        this.mediaObject = mediaObject;
    }

    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
