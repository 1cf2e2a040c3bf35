// Stand-in for the ShareSDK sharing service's SinaWeibo platform (can't be had here): only its name.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
