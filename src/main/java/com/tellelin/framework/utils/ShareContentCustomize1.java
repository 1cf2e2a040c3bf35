package com.tellelin.framework.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

class ShareContentCustomize1 implements ShareContentCustomizeCallback {
	private String imageUrl;
	private String contentThumbnail;
	private String weiboThumbnail;
	
	public ShareContentCustomize1(String imageUrl,String contentThumbnail,String weiboThumbnail){
		this.imageUrl=imageUrl;
		this.contentThumbnail=contentThumbnail;
		this.weiboThumbnail=weiboThumbnail;
	}
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if(Wechat.NAME.equals(platform.getName())){
			paramsToShare.setImagePath(imageUrl);
			paramsToShare.setText(contentThumbnail);
			paramsToShare.setShareType(4);
		}else if(WechatMoments.NAME.equals(platform.getName())){
			paramsToShare.setImagePath(imageUrl);
			paramsToShare.setText(contentThumbnail);
			paramsToShare.setShareType(4);
		}else if(SinaWeibo.NAME.equals(platform.getName())){
			paramsToShare.setText(weiboThumbnail);
		}
	}
}
