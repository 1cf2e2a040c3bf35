// Stand-in for the OkHttpUtils class of the okhttputils library (com.zhy), which no registry serves
// here. It runs requests on okhttp3's own client: the callback parses the reply on OkHttp's worker
// thread, then onResponse or onError runs on the main thread. A reply that is not 2xx, a network
// failure, or an exception while parsing goes to onError.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpUtils {
	private static OkHttpUtils instance;

	private OkHttpClient client = new OkHttpClient();
	private String debugTag;

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	public void setConnectTimeout(int timeout, TimeUnit unit) {
		client = client.newBuilder().connectTimeout(timeout, unit).build();
	}

	/**
	 * Logs every request and its outcome under this tag.
	 */
	public void debug(String tag) {
		debugTag = tag;
	}

	public <T> void execute(Request request, final Callback<T> callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		if (debugTag != null)
			Log.d(debugTag, request.method() + " " + request.url());
		client.newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				postError(main, callback, call, e);
			}

			@Override
			public void onResponse(Call call, Response response) {
				try {
					if (!response.isSuccessful()) {
						postError(main, callback, call, new IOException("HTTP " + response.code()));
						return;
					}
					final T result = callback.parseNetworkResponse(response);
					main.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result);
						}
					});
				} catch (Exception e) {
					postError(main, callback, call, e);
				} finally {
					response.close();
				}
			}
		});
	}

	private <T> void postError(Handler main, final Callback<T> callback, final Call call,
			final Exception e) {
		if (debugTag != null)
			Log.d(debugTag, call.request().url() + " failed: " + e);
		main.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e);
			}
		});
	}

}
