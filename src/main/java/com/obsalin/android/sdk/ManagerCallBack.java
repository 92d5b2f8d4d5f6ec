package com.obsalin.android.sdk;

/**
 * 网络请求回调
 */
public class ManagerCallBack<T> {
    public void onSuccess(T returnContent){};
    public void onFailure(String errorCode){};
    public void onProgress(int progress){};
}
