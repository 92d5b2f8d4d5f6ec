/*
 * Stand-in for the JPush push SDK's BasicPushNotificationBuilder, written from the app's
 * callers: the look of a push notification (icon, flags, defaults); only held.
 */
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {
    public int statusBarDrawable;
    public int notificationFlags;
    public int notificationDefaults;

    public BasicPushNotificationBuilder(Context context) {
    }
}
