/*
 * Sends form-encoded POSTs to the SDK server through one shared OkHttpClient and hands each
 * outcome to a callback on the main thread. Both public methods go through post, which builds the
 * form, enqueues the request and delivers exactly one result per request through the Result
 * interface. configParams adapts that result to a JsonCallback, and appQrCodeInfo to a
 * StringCallback whose id is always 0.
 */
package com.lordalia.stvgamesdk.plugin.net;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * SDK 服务器的接口。服务器地址取系统属性 stvgamesdk.baseUrl，默认是本机的 stub 服务器
 */
public class Api {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * 获取游戏的配置
     */
    public static void configParams(Map<String, String> params, final JsonCallback<String> callback) {
        post("/config/params", params, (call, body, e) -> {
            if (e != null) {
                callback.onError(e);
            } else {
                callback.onResponse(body);
            }
        });
    }

    /**
     * 获取云游戏二维码
     */
    public static void appQrCodeInfo(Map<String, String> params, final StringCallback callback) {
        post("/app/qrcode/info", params, (call, body, e) -> {
            if (e != null) {
                callback.onError(call, e, 0);
            } else {
                callback.onResponse(body, 0);
            }
        });
    }

    private interface Result {
        /**
         * Exactly one side is set: body on success, e on failure, with the other null.
         */
        void deliver(Call call, String body, Exception e);
    }

    /**
     * 表单 POST，结果或错误（包括 HTTP 错误码）都在主线程交给 result
     */
    private static void post(String path, Map<String, String> params, final Result result) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        // The property is read on every call, so a value set after class loading still takes
        // effect, as PluginTest relies on when it sets the test server's port. path already starts
        // with a slash, so baseUrl needs no trailing one.
        String baseUrl = System.getProperty("stvgamesdk.baseUrl", "http://127.0.0.1:8765");
        Request request = new Request.Builder().url(baseUrl + path).post(form.build()).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on its own thread; posting to MAIN moves delivery to the main
                // looper.
                MAIN.post(() -> result.deliver(call, null, e));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body is read before the status check so an error message can include it.
                    // A read failure throws IOException and goes to the catch below.
                    String body = response.body().string();
                    if (response.isSuccessful()) {
                        MAIN.post(() -> result.deliver(call, body, null));
                    } else {
                        // A non-2xx reply becomes an IOException such as "HTTP 404: unknown appId
                        // 9999", so callers see server errors the same way as network errors.
                        // onFailure then does the main-thread post.
                        onFailure(call, new IOException("HTTP " + response.code() + ": " + body));
                    }
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }
}
