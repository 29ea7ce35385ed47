/*
 * Sends form-encoded POST requests through one shared OkHttpClient and hands each outcome back on
 * the main thread. getInstance builds the single instance lazily under the class lock; post builds
 * the body from the map, enqueues the call, and both the failure and response paths repost to a
 * main-looper Handler, so callbacks may touch views.
 */
package com.veldalin.wholesale.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络请求：表单 POST，结果回到主线程
 */
public class OkHttpEngine {
    private static OkHttpEngine mInstance;
    private OkHttpClient mOkHttpClient;
    private Handler mHandler;

    private OkHttpEngine() {
        mOkHttpClient = new OkHttpClient();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static synchronized OkHttpEngine getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new OkHttpEngine();
        }
        return mInstance;
    }

    public void post(String url, Map<String, String> params, final ResultCallBack callBack) {
        FormBody.Builder builder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // A null value is sent as an empty field, so the key still appears in the body.
            builder.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        final Request request = new Request.Builder().url(url).post(builder.build()).build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onError(request, e);
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Code and body are read here on OkHttp's background thread, because string()
                // reads the network stream and closes the body; only the results cross to the main
                // thread.
                final int code = response.code();
                final String body = response.body().string();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // An IOException thrown by the callback's own onResponse goes to its
                        // onError with the original request.
                        try {
                            callBack.onResponse(code, body);
                        } catch (IOException e) {
                            callBack.onError(request, e);
                        }
                    }
                });
            }
        });
    }
}
