/*
 * Outcome handler for Api.configParams, which calls exactly one of the two methods per request.
 */
package com.lordalia.stvgamesdk.plugin.net;

/**
 * 网络请求的回调，在主线程执行
 */
public abstract class JsonCallback<T> {
    public abstract void onError(Exception e);

    public abstract void onResponse(T response);
}
