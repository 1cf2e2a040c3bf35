/*
 * Builds and opens the one-key share dialog for three kinds of content: the app itself, a
 * registration, and an ad. Each private builder initializes ShareSDK with the AQuery's context,
 * fills an OnekeyShare with the URL, app-name title and text, and attaches a ShareContentCustomize
 * callback that overrides those values per platform. The callback then opens the dialog. The
 * public show methods only forward to these builders.
 */
package com.tellelin.framework.utils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.adonis.ui.BarcodeImageView;
import com.androidquery.AQuery;
import com.tellelin.thm.Global;
import com.lantalor.entities.Ad;
import com.lantalor.entities.Register;
import com.rentatec.thm.R;

public class ShareUtils {

	/**
	 * 分享APP
	 * @param aq
	 */
	private static void shareApp(AQuery aq){
		String shareText="我正在使用示例诊所手机客户端，一个装在口袋里的医院。";
		// The link embeds the current user's mobile number, so Global.getUserInstance() must
		// return a user before this is called.
		String url="http://share.example/s.jsp?m="+Global.getUserInstance().getMobilephone();
		ShareSDK.initSDK(aq.getContext());
		OnekeyShare oks = new OnekeyShare();
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);
		oks.setSite(aq.getContext().getResources().getString(R.string.app_name));
		oks.setTitle(aq.getContext().getResources().getString(R.string.app_name));
		// 以分享链接生成的图片作为分享图片
		String path=new BarcodeImageView(aq.getContext()).genBarCodeImg(url);
		 oks.setImagePath(path);
		 oks.setUrl(url);
		 StringBuilder stb=new StringBuilder();
		 stb.append(shareText+"\n");
		 stb.append(url);
		 oks.setText(stb.toString());
		// WeChat receives only shareText, while the Weibo text also carries the URL on a second
		// line.
		oks.setShareContentCustomizeCallback(new ShareContentCustomize1(path, shareText, stb.toString()));
		// 启动分享GUI
		oks.show(aq.getContext());
	}
	
	/**
	 * 快速预约分享
	 * @param aq
	 * @param filepath
	 * @param reg
	 */
	private static void shareRegister(AQuery aq,String filepath,Register reg){
		String url="http://share.example/s.jsp?m="+Global.getUserInstance().getMobilephone();
		ShareSDK.initSDK(aq.getContext());
		OnekeyShare oks = new OnekeyShare();
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);
		oks.setSite(aq.getContext().getResources().getString(R.string.app_name));
		oks.setTitle(aq.getContext().getResources().getString(R.string.app_name));
		 oks.setImagePath(filepath);
		 oks.setUrl(url);
		 StringBuilder stb=new StringBuilder();
		 // The four registration fields are joined with newlines. The same text is passed as both
		 // the WeChat and the Weibo text, so every platform shows identical wording.
		 stb.append("预约科室:"+reg.getDepttwoname()).append("\n");
		 stb.append("门诊时间:"+reg.getProdatename()).append("\n");
		 stb.append("门诊类型:"+reg.getOutpatdesc()).append("\n");
		 stb.append("就诊人:"+reg.getName());
		 oks.setText(stb.toString());
		 oks.setShareContentCustomizeCallback(new ShareContentCustomize3(filepath, stb.toString(),stb.toString()));
		 oks.show(aq.getContext());
	}

	/**
	 * 快速分享
	 * @param aq
	 * @param ad
	 * @param url
	 */
	private static void shareAd(AQuery aq,Ad ad,String url){
		ShareSDK.initSDK(aq.getContext());
		OnekeyShare oks = new OnekeyShare();
		oks.setTitleUrl(url);
		oks.setSiteUrl(url);
		oks.setSite(aq.getContext().getResources().getString(R.string.app_name));
		oks.setTitle(aq.getContext().getResources().getString(R.string.app_name));
		String imageUrl=ad.getImage();
		// An empty or null image URL is skipped here and again inside ShareContentCustomize2, so
		// the share is sent without an image rather than with a blank one.
		if(imageUrl!=null&&!"".equals(imageUrl))
			oks.setImageUrl(imageUrl);
		oks.setUrl(url);
		StringBuilder stb=new StringBuilder();
		stb.append(ad.getTitle()+"\n");
		stb.append(url);
		oks.setText(stb.toString());
		oks.setShareContentCustomizeCallback(new ShareContentCustomize2(imageUrl, stb.toString(), stb.toString()));
		oks.show(aq.getContext());
	}
	
	public static void showShare(AQuery aq){
		shareApp(aq);
	}
	
	public static void showHDShare(AQuery aq,Ad ad,String url){
		shareAd(aq, ad,url);
	}
	
	public static void showRegShare(AQuery aq,String filepath,Register reg){
		shareRegister(aq,filepath,reg);
	}
	
}
