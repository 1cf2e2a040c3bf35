package com.tellelin.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.tellelin.thm.Global;
import com.lantalor.entities.User;
import com.rentatec.thm.R;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends the requests of Global. The params go as POST form fields; the reply reaches the callback
 * through an MCallback, which also closes the loading dialog. With isNeedLoading false this may be
 * called from any thread.
 */
public class MAQuery {
	private static final MediaType STREAM = MediaType.parse("application/octet-stream");

	/**
	 * Adds "memid" of the logged-in user, if any.
	 */
	public static void ajax(Context context, boolean isNeedLoading, String url,
			HashMap<String, String> params, MStringCallback callback) {
		User user = Global.getUserInstance();
		if (user != null) {
			params.put("memid", user.getMemid());
		}
		ajax0(context, isNeedLoading, url, params, callback);
	}

	/**
	 * Sends the params as they are; params may be null.
	 */
	public static void ajax0(Context context, boolean isNeedLoading, String url,
			HashMap<String, String> params, MStringCallback callback) {
		FormBody.Builder body = new FormBody.Builder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// A null value is left out rather than sent as text.
				if (e.getValue() != null) {
					body.add(e.getKey(), e.getValue());
				}
			}
		}
		send(context, isNeedLoading, url, params, body.build(), callback);
	}

	/**
	 * Every file goes as the multipart field "file", next to the params.
	 */
	public static void ajax0withFiles(Context context, boolean isNeedLoading, String url,
			HashMap<String, String> params, File[] files, MStringCallback callback) {
		MultipartBody.Builder body = multipart(params);
		for (File file : files) {
			body.addFormDataPart("file", file.getName(), RequestBody.create(STREAM, file));
		}
		send(context, isNeedLoading, url, params, body.build(), callback);
	}

	/**
	 * The reply is read as plain text by the StringCallback, so it is not wrapped in an MCallback.
	 */
	public static void ajax0withFile4Portrait(Context context, boolean isNeedLoading, String url,
			HashMap<String, String> params, String filename, File file, final StringCallback callback) {
		MultipartBody.Builder body = multipart(params);
		body.addFormDataPart("file", filename, RequestBody.create(STREAM, file));
		final LoadingDialog ld = showLoading(context, isNeedLoading);
		log(url, params);
		OkHttpUtils.getInstance().execute(new Request.Builder().url(url).post(body.build()).build(),
				new Callback<String>() {
					@Override
					public String parseNetworkResponse(Response response) throws Exception {
						return callback.parseNetworkResponse(response);
					}

					@Override
					public void onError(Call call, Exception e) {
						callback.onError(call, e);
						if (ld != null && ld.isShowing()) {
							ld.dismiss();
						}
					}

					@Override
					public void onResponse(String response) {
						callback.onResponse(response);
						if (ld != null && ld.isShowing()) {
							ld.dismiss();
						}
					}
				});
	}

	private static MultipartBody.Builder multipart(HashMap<String, String> params) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (e.getValue() != null) {
					body.addFormDataPart(e.getKey(), e.getValue());
				}
			}
		}
		return body;
	}

	private static void send(Context context, boolean isNeedLoading, String url,
			HashMap<String, String> params, RequestBody body, MStringCallback callback) {
		MCallback mc = new MCallback(callback);
		mc.setLd(showLoading(context, isNeedLoading));
		log(url, params);
		OkHttpUtils.getInstance().execute(new Request.Builder().url(url).post(body).build(), mc);
	}

	/**
	 * The dialog needs an Activity window, so other contexts get none.
	 */
	private static LoadingDialog showLoading(Context context, boolean isNeedLoading) {
		if (!isNeedLoading || !(context instanceof Activity)) {
			return null;
		}
		LoadingDialog ld = new LoadingDialog(context, R.style.loading_dialog);
		ld.show();
		return ld;
	}

	private static void log(String url, HashMap<String, String> params) {
		if (Global.DEBUG)
			Log.i("framework", "REQUEST==" + url + " " + params + "\n");
	}

}
