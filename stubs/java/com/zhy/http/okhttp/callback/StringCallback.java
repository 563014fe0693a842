/*
 * Stand-in for StringCallback of the okhttp-utils library, which no registry here serves: only the
 * two members that the plug-in overrides. Api calls them on the main thread.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;

public abstract class StringCallback {
    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(String response, int id);
}
