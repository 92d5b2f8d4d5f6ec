/*
 * Holds the custom permission name used for JPush messages.
 */
package com.ralrora.zhongju;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.ralrora.zhongju.permission.JPUSH_MESSAGE";
    }
}
