package com.obsalin.android.sdk;

/**
 * 广告连接(各广告View只声明了该字段，未使用)
 */
public class MySocket {
}
