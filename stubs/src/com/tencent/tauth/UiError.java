/*
 * Stand-in for the QQ Open SDK's UiError, written from the app's callers: a failed call (the
 * stand-in never fails, so none is made).
 */
package com.tencent.tauth;

public class UiError {
    public String errorMessage;
}
