// Stand-in for the WeChat SDK's request base (WeChat Pay, a payment service that can't be had here).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
