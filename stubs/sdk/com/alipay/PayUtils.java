// Stand-in for the app's Alipay helper over the Alipay SDK (a payment service that can't be had
// here). pay() never pays: it posts Message{what=1} to the handler with the result text of an
// unpaid order (resultStatus 6001), which PayResult reads.
package com.alipay;

import android.app.Activity;
import android.os.Handler;

public class PayUtils {
	private static final int SDK_PAY_FLAG = 1;

	private Handler handler;

	public PayUtils(Handler handler) {
		this.handler = handler;
	}

	public void pay(String subject, String body, String price, String orderNo, Activity activity) {
		String result = "resultStatus={6001};memo={支付宝不可用，订单未支付};result={}";
		handler.obtainMessage(SDK_PAY_FLAG, result).sendToTarget();
	}

}
