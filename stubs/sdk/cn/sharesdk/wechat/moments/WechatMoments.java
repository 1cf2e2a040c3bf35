// Stand-in for the ShareSDK sharing service's WechatMoments platform (can't be had here): only its name.
package cn.sharesdk.wechat.moments;

public class WechatMoments {
	public static final String NAME = "WechatMoments";
}
