/*
 * Adjusts a one-key share just before it goes to a platform, using a local image file. For WeChat
 * friends and WeChat Moments it sets the image path, the content text and share type 4. For Sina
 * Weibo it sets only the separate Weibo text. Any other platform keeps the parameters already set
 * on the share.
 */
package com.tellelin.framework.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

class ShareContentCustomize1 implements ShareContentCustomizeCallback {
	private String imagePath;
	private String contentText;
	private String weiboText;
	
	public ShareContentCustomize1(String imagePath,String contentText,String weiboText){
		this.imagePath=imagePath;
		this.contentText=contentText;
		this.weiboText=weiboText;
	}
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if(Wechat.NAME.equals(platform.getName())){
			paramsToShare.setImagePath(imagePath);
			paramsToShare.setText(contentText);
			paramsToShare.setShareType(4);
		}else if(WechatMoments.NAME.equals(platform.getName())){
			paramsToShare.setImagePath(imagePath);
			paramsToShare.setText(contentText);
			paramsToShare.setShareType(4);
		}else if(SinaWeibo.NAME.equals(platform.getName())){
			paramsToShare.setText(weiboText);
		}
	}
}
