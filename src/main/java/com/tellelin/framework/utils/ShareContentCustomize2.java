package com.tellelin.framework.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * Reads its three fields only inside onShare, so they must be final by the time the share dialog
 * dispatches.
 */
class ShareContentCustomize2 implements ShareContentCustomizeCallback {
	private String imageUrl;
	private String contentText;
	private String weiboText;
	
	public ShareContentCustomize2(String imageUrl,String contentText,String weiboText){
		this.imageUrl=imageUrl;
		this.contentText=contentText;
		this.weiboText=weiboText;
	}
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		// The WeChat and Moments branches are identical. The image URL is applied only when it is
		// non-null and non-empty; otherwise the image already in paramsToShare is kept. The text
		// and share type 4 are always set.
		if(Wechat.NAME.equals(platform.getName())){
			if(imageUrl!=null&&!"".equals(imageUrl))
				paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setText(contentText);
			paramsToShare.setShareType(4);
		}else if(WechatMoments.NAME.equals(platform.getName())){
			if(imageUrl!=null&&!"".equals(imageUrl))
				paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setText(contentText);
			paramsToShare.setShareType(4);
		}else if(SinaWeibo.NAME.equals(platform.getName())){
			// Weibo gets no image override from this callback, only the Weibo text.
			paramsToShare.setText(weiboText);
		}
	}
}
