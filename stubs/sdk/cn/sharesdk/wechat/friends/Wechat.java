// Stand-in for the ShareSDK sharing service's Wechat platform (can't be had here): only its name.
package cn.sharesdk.wechat.friends;

public class Wechat {
	public static final String NAME = "Wechat";
}
