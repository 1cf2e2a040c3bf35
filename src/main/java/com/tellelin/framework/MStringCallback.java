package com.tellelin.framework;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Callback handed to every Global request. MAQuery wraps it in an MCallback, which checks the
 * reply and then calls onResponse or onError on the main thread.
 */
public abstract class MStringCallback extends Callback<JSONObject> {

	@Override
	public JSONObject parseNetworkResponse(Response response) throws Exception {
		return new JSONObject(response.body().string());
	}

	@Override
	public abstract void onError(Call call, Exception e);

	@Override
	public abstract void onResponse(JSONObject response);

}
