/*
 * Wraps another Callback for JSON requests. It parses the response body as JSON and checks its
 * result field; failure codes raise an exception, so the HTTP library reports them through
 * onError. Successes go on to the wrapped callback's onResponse. Both paths then dismiss the
 * dialog given through setLd, if that dialog is showing.
 */
package com.tellelin.framework;

import android.content.Intent;
import android.util.Log;

import com.tellelin.thm.Global;
import com.lantalor.acts.MainActivity;
import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MCallback extends Callback<JSONObject> {
	private LoadingDialog ld;

	private Callback callback;

	protected MCallback(Callback callback) {
		this.callback = callback;
	}

	private void goOut() {
		Global.logout(false);
		// NEW_TASK is required when starting from the application context, and CLEAR_TASK removes
		// the existing activities, so MainActivity is left alone on the stack.
		Intent intent = new Intent(Global.getContext(), MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TASK);
		Global.getContext().startActivity(intent);
	}

	@Override
	public JSONObject parseNetworkResponse(Response response) throws Exception {
		// The body can be read only once, so it is kept as a string before parsing.
		String str = response.body().string();
		try {
			JSONObject jo = new JSONObject(str);
			if (Global.DEBUG)
				Log.i("framework", "RESPONSE==" + jo + "\n");
			int result = jo.getInt("result");
			String msg = jo.getString("msg");
			// 1 is success; 2 is success only with a positive resultcode; -2 also logs out
			switch (result) {
			case 1:
				break;
			case 0:
				throw new Exception(msg);
			case -1:
				throw new Exception(msg);
			case -2:
				goOut();
				throw new Exception(msg);
			case 2:
				// For example, result 2 with resultcode 0 throws msg; with resultcode 3 the object
				// is returned.
				int resultcode = jo.getInt("resultcode");
				if (resultcode > 0) {
					break;
				} else {
					throw new Exception(msg);
				}
			// Unlisted result codes are passed on as successes.
			default:
				break;
			}
			return jo;
		} catch (JSONException e) {
			throw e;
		}
	}

	@Override
	public void onError(Call call, Exception e) {
		e.printStackTrace();
		String message = e.getMessage();
		if (message == null) {
			// Without a message no toast is shown; the dialog still closes below.
		} else if (message.startsWith("Unable")) {
			MToast.showToast(Global.getInstance(),
					"世界上最遥远的距离就是没网，请检查设置。", 2000);
		} else {

			MToast.showToast(Global.getInstance(), e.getMessage(),
					2000);
		}
		// The wrapped callback runs after the toast; the dialog is closed last.
		callback.onError(call, e);
		if (ld != null && ld.isShowing()) {
			ld.dismiss();
		}
	}

	@Override
	public void onResponse(JSONObject response) {
		callback.onResponse(response);
		if (ld != null && ld.isShowing()) {
			ld.dismiss();
		}
	}

	public void setLd(LoadingDialog ld) {
		this.ld = ld;
	}

}
