/*
 * Stand-in for the QQ Open SDK's IUiListener, written from the app's callers: the result of a
 * login, user-info or share call.
 */
package com.tencent.tauth;

public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
