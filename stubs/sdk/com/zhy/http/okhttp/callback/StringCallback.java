// Stand-in for the StringCallback class of the okhttputils library (com.zhy), which no registry
// serves here. It hands the reply body on as text.
package com.zhy.http.okhttp.callback;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {

	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		return response.body().string();
	}

}
