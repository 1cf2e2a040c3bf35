// Stand-in for the Callback class of the okhttputils library (com.zhy), which no registry serves
// here. OkHttpUtils calls parseNetworkResponse on the worker thread and the other two on the main
// thread.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

public abstract class Callback<T> {

	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onError(Call call, Exception e);

	public abstract void onResponse(T response);

}
