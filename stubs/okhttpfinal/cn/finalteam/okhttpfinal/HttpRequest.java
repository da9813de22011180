/*
 * Stand-in for okhttpfinal's HttpRequest (the library is not served): a multipart POST through
 * OkHttp, its answer handed to the callback on the main thread unless the screen that made the
 * request has been destroyed by then.
 */
package cn.finalteam.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpRequest {
    /**
     * errorCode of a request that got no answer.
     */
    public static final int NETWORK_ERROR = -1;
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Calls onStart now, then onSuccess(body) on a 2xx answer or onFailure(code, message)
     * otherwise, then onFinish; none of these three if the request's screen is destroyed first.
     */
    @SuppressWarnings("unchecked")
    public static void post(String url, final RequestParams params, final BaseHttpRequestCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                if (params.screen == null || !params.screen.isDestroyed()) {
                    super.dispatchMessage(msg);
                }
            }
        };
        callback.onStart();
        Request request = new Request.Builder().url(url).post(params.body.build()).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(NETWORK_ERROR, String.valueOf(e.getMessage()));
                        callback.onFinish();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String message = response.message();
                final String body = response.body().string();
                final boolean ok = response.isSuccessful();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callback.onSuccess(body);
                        } else {
                            callback.onFailure(code, message);
                        }
                        callback.onFinish();
                    }
                });
            }
        });
    }
}
