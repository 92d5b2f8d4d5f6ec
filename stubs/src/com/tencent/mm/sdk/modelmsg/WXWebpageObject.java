/*
 * Stand-in for the WeChat SDK's (old com.tencent.mm.sdk package) WXWebpageObject, written from
 * the app's callers: the link of a shared web page.
 */
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
