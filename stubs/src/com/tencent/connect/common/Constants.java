/*
 * Stand-in for the QQ Open SDK's Constants, written from the app's callers: the request code of
 * the login activity result.
 */
package com.tencent.connect.common;

public class Constants {
    public static final int REQUEST_LOGIN = 11101;
}
