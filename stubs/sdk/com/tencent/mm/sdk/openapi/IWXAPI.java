// Stand-in for the WeChat SDK's API (WeChat Pay, a payment service that can't be had here).
// See WXAPIFactory: WeChat is never installed, so nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	/**
	 * The WeChat API level installed; 0 when WeChat is not installed.
	 */
	int getWXAppSupportAPI();

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
