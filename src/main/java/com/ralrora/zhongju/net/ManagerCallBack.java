/*
 * Callback with empty default hooks for success, failure and progress; subclasses override only
 * those they need.
 */
package com.ralrora.zhongju.net;

public class ManagerCallBack<T> {
    public void onSuccess(T returnContent){};
    public void onFailure(String errorCode){};
    public void onProgress(int progress){};
}
