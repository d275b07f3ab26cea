/*
 * Builds a form POST from a URL and a parameter map, sends it on OkHttp's threads, and hands the
 * outcome to a JsonCallback on the main thread. Every request ends in one main-thread call:
 * onResponse with the parsed bean, or onError with a status and message. The host override is read
 * in build, so setting it affects only requests built afterwards.
 */
package com.garvefen.sdk.framework.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.garvefen.sdk.framework.okhttp.callback.JsonCallback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A small wrapper over OkHttp: post().url(u).params(map).build().execute(callback) sends a form
 * POST off the main thread and answers on it. The system property garvefen.api.host (host:port)
 * sends every request over http to that host instead of the URL's own.
 */
public class OkHttpUtils {
    public static final String API_HOST = "garvefen.api.host";
    /**
     * One shared client, so every request reuses its connection pool and threads.
     */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static class PostFormBuilder {
        private String url;
        private Map<String, Object> params;

        public PostFormBuilder url(String url) {
            this.url = url;
            return this;
        }

        public PostFormBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public RequestCall build() {
            // An unparsable url makes HttpUrl.get throw IllegalArgumentException here, on the
            // caller's thread.
            HttpUrl httpUrl = HttpUrl.get(url);
            String host = System.getProperty(API_HOST);
            if (host != null && !host.isEmpty()) {
                HttpUrl to = HttpUrl.get("http://" + host);
                httpUrl = httpUrl.newBuilder().scheme("http").host(to.host()).port(to.port()).build();
            }
            FormBody.Builder form = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    // String.valueOf turns a null value into "null" and a number such as 1001 into
                    // "1001".
                    form.add(entry.getKey(), String.valueOf(entry.getValue()));
                }
            }
            return new RequestCall(new Request.Builder().url(httpUrl).post(form.build()).build());
        }
    }

    public static class RequestCall {
        private final Request request;

        RequestCall(Request request) {
            this.request = request;
        }

        public <T> void execute(final JsonCallback<T> callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            CLIENT.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Network failures carry status 0; a null message arrives as "null".
                    main.post(() -> callback.onError(0, String.valueOf(e.getMessage())));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Read before the try so the catch can still report the status.
                    int status = response.code();
                    try (Response r = response) {
                        String body = r.body().string();
                        // A non-2xx answer hands the raw body to onError without parsing it.
                        if (!r.isSuccessful()) {
                            main.post(() -> callback.onError(status, body));
                            return;
                        }
                        // Parsing runs on OkHttp's thread; only the finished bean is posted.
                        T bean = callback.parse(body);
                        main.post(() -> callback.onResponse(bean));
                    } catch (Exception e) {
                        // Also catches parse failures, e.g. status 200 with malformed JSON reports
                        // 200 and Gson's message.
                        main.post(() -> callback.onError(status, String.valueOf(e.getMessage())));
                    }
                }
            });
        }
    }
}
