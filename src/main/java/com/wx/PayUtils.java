/*
 * Launches WeChat payments. The constructor creates an IWXAPI and registers APPID with it. pay
 * first checks that the installed WeChat supports payment, then copies the WXPayModel fields into
 * a PayReq and sends it.
 */
package com.wx;

import android.content.Context;

import com.tellelin.framework.MToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 支付工具类
 */
public class PayUtils {
	/**
	 * 微信支付Id
	 */
	public final static String APPID = "YOUR_WX_APP_ID";

	private Context context;
	private IWXAPI api;

	public PayUtils(Context context) {
		this.context = context;
		// The false argument turns off the SDK's signature check.
		api = WXAPIFactory.createWXAPI(context, APPID, false);
		api.registerApp(APPID);
	}

	/**
	 * 开始支付
	 */
	public void pay(WXPayModel payModel) {
		// If payment is unsupported, a 2000 ms toast asks the user to install or update WeChat,
		// and nothing is sent.
		if (!isSupportPay()) {
			String msg = "您尚未安装微信，或者微信版本过低，不能完成支付，请安装最新版本微信。";
			MToast.showToast(context, msg, 2000);
			return;
		}
		PayReq request = new PayReq();
		request.appId = payModel.getAppid();
		request.partnerId = payModel.getPartnerid();
		request.prepayId = payModel.getPrepayid();
		request.nonceStr = payModel.getNoncestr();
		request.timeStamp = payModel.getTimestamp();
		request.packageValue = payModel.getPackage1();
		request.sign = payModel.getSign();
		// WeChat reports the outcome back through WXPayEntryActivity.onResp.
		api.sendReq(request);
	}

	/**
	 * 是否支持支付
	 */
	private boolean isSupportPay() {
		// minimum WeChat API level that supports payment
		if (api.getWXAppSupportAPI() >= 570425345) {
			return true;
		}
		return false;
	}
}
