/*
 * Sends form POSTs through one shared OkHttp client and hands the result back on the main thread.
 * postAsyn turns key/value pairs into a form body and passes the request to deliver. deliver
 * enqueues it, and OkHttp calls back on a background thread. There the body is either passed
 * through as a String or parsed by Gson into the type captured by the callback. Both success and
 * failure are posted to a main-looper Handler, so ResultCallback methods may touch views.
 */
package com.valletor.gamebox.network;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 功能: OkHttp 异步请求, 返回的 JSON 由 Gson 解析成回调的类型, 回调在主线程
 */
public class OkHttpClientManager {

    /**
     * Lazily created singleton, so every caller shares one OkHttpClient, Handler and Gson.
     */
    private static OkHttpClientManager mInstance;
    private OkHttpClient mOkHttpClient;
    /**
     * Bound to the main looper: every Runnable posted here runs on the UI thread.
     */
    private Handler mDelivery;
    private Gson mGson;

    private OkHttpClientManager() {
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
        mGson = new Gson();
    }

    /**
     * synchronized keeps two threads from each building an instance on first use.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (mInstance == null) {
            mInstance = new OkHttpClientManager();
        }
        return mInstance;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * params: key, value, key, value ...
     */
    public static void postAsyn(String url, ResultCallback callback, String... params) {
        FormBody.Builder builder = new FormBody.Builder();
        // Reads params as consecutive pairs; a trailing key with no value is dropped. For example
        // ("a","1","b") adds only a=1, because at i=2 the test 3 < 3 fails.
        for (int i = 0; i + 1 < params.length; i += 2) {
            // A null value is sent as an empty field rather than being skipped.
            builder.add(params[i], params[i + 1] == null ? "" : params[i + 1]);
        }
        getInstance().deliver(new Request.Builder().url(url).post(builder.build()).build(), callback);
    }

    private void deliver(final Request request, final ResultCallback callback) {
        // enqueue runs the call off the calling thread, so no network work happens on the UI
        // thread.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendFailed(request, e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // The body can be read only once, so it is kept in a local before dispatching.
                    String body = response.body().string();
                    // A String callback gets the raw body unparsed; any other type goes through
                    // Gson.
                    if (callback.mType == String.class) {
                        sendSuccess(body, callback);
                    } else {
                        sendSuccess(mGson.fromJson(body, callback.mType), callback);
                    }
                } catch (Exception e) {
                    sendFailed(request, e, callback);
                } finally {
                    // Closing in finally releases the connection whether parsing succeeded or not.
                    response.close();
                }
            }
        });
    }

    private void sendFailed(final Request request, final Exception e, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(request, e);
            }
        });
    }

    private void sendSuccess(final Object object, final ResultCallback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                callback.onResponse(object);
            }
        });
    }

    /**
     * Must be created as an anonymous subclass with a concrete type argument, e.g. new
     * ResultCallback<RecycleResult>() {}. Only that form leaves the type readable at runtime.
     */
    public static abstract class ResultCallback<T> {
        Type mType;

        public ResultCallback() {
            Type superclass = getClass().getGenericSuperclass();
            if (superclass instanceof Class) {
                // A raw subclass has a plain Class as its superclass, so there is no type argument
                // to parse into.
                throw new RuntimeException("Missing type parameter.");
            }
            // Stores the first type argument, which deliver reads to choose between a raw String
            // and Gson parsing.
            mType = $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }

        public abstract void onError(Request request, Exception e);

        public abstract void onResponse(T response);
    }
}
