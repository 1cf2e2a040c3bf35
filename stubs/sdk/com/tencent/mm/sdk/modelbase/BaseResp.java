// Stand-in for the WeChat SDK's response base (WeChat Pay, a payment service that can't be had
// here). errCode: 0 done, -1 failed, -2 cancelled.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;

	/**
	 * The kind of request answered, e.g. ConstantsAPI.COMMAND_PAY_BY_WX.
	 */
	public abstract int getType();
}
