package com.tellelin.framework.utils;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

class ShareContentCustomize3 implements ShareContentCustomizeCallback {
	private String imageUrl;
	private String contentThumbnail;
	private String weiboThumbnail;
	
	public ShareContentCustomize3(String imageUrl,String contentThumbnail,String weiboThumbnail){
		this.imageUrl=imageUrl;
		this.contentThumbnail=contentThumbnail;
		this.weiboThumbnail=weiboThumbnail;
	}
	@Override
	public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
		if(Wechat.NAME.equals(platform.getName())){
			if(imageUrl!=null&&!"".equals(imageUrl))
				paramsToShare.setImagePath(imageUrl);
			paramsToShare.setText(contentThumbnail);
			paramsToShare.setShareType(2);
		}else if(WechatMoments.NAME.equals(platform.getName())){
			if(imageUrl!=null&&!"".equals(imageUrl))
				paramsToShare.setImagePath(imageUrl);
			paramsToShare.setText(contentThumbnail);
			paramsToShare.setShareType(2);
		}else if(SinaWeibo.NAME.equals(platform.getName())){
			paramsToShare.setText(weiboThumbnail);
		}
	}
}
