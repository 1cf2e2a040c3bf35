/*
 * Shows one product, looked up by the "id" extra through Global.goodDetail. When the response
 * arrives it fills the texts, sets up the favorite checkbox and the cart and buy buttons, and
 * builds an image carousel with dot indicators that advances every 4 seconds. All of this runs on
 * one main-thread Handler. When the screen was opened with a position, the back key returns the
 * favorite state to the caller. Adding to the cart raises the stored unread cart count.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.adonis.ui.AdImageView;
import com.adonis.ui.AdViewPagerAdapter;
import com.adonis.ui.ChildViewPager;
import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DensityUtil;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.NumberFomatUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Ad;
import com.lantalor.entities.Good;
import com.lantalor.entities.GoodDetail;
import com.lantalor.entities.GoodDetail.ImageList;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodDetailActivity extends BaseActivity{

	private TextView tv1,tv2,tv3;
	private CheckBox cb;
	private Intent i;
	private String id;
	private LinearLayout btn2,btn3;
	private GoodDetail obj;
	/**
	 * Set to -1 when the caller passed no position. In that case no result is returned.
	 */
	private int position;
	private ArrayList<Ad> adlist;
	/**
	 * Holds one dot per image, and ad_currentItem marks the focused dot.
	 */
	private ImageView[] tips;
	private Handler handler;
	private Runnable autoScrollAdRun;
	private ChildViewPager viewpager_ad;
    private int ad_currentItem=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gooddetail);
		
		handler=new Handler();
		i=getIntent();
		id=i.getStringExtra("id");
		position=i.getIntExtra("position",-1);
		initTitlebar();
		request();
	}
	
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("商品明细");
		ImageTextView itv1=(ImageTextView)findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
	}
	
	@Override
	public void onBackPressed() {
		// cb is null until the details have loaded, so an early back press returns no result.
		if(position!=-1&&cb!=null)
		setResult(RESULT_OK,getIntent().putExtra("isfav",cb.isChecked()));
		finish();
	}
	
	private void request(){
		Global.goodDetail(this,true, id, new MStringCallback(){
			@Override
			public void onError(Call call, Exception e) {}

			@Override
			public void onResponse(JSONObject response) {
				try{
					// initViews reads obj, so it can only run after this parse.
					obj=JsonUtils.parse2Obj(response.getString("data"), GoodDetail.class);
					initViews();
					ArrayList<ImageList> array=obj.getImagelist();
					// With no images the text views are still set up, but there is no carousel and
					// no auto-scroll.
					if(array==null||array.size()==0)return;
					adlist=new ArrayList<Ad>();
					for(int i=0;i<array.size();i++){
						Ad a=new Ad();
						a.setImage(array.get(i).getIamgeurl());
						adlist.add(a);
					}
					// showAds is posted to the handler, and the first auto-scroll runs 4 seconds
					// later on the same queue. This means viewpager_ad is set before it is used.
					showAds();
					autoScrollAd();
				}catch(JSONException e){
					e.printStackTrace();
				}
			}});
	}
	
	protected void initViews() {
		tv1=(TextView)findViewById(R.id.tv1);
		tv2=(TextView)findViewById(R.id.tv2);
		tv3=(TextView)findViewById(R.id.tv3);
		cb=(CheckBox)findViewById(R.id.cb1);
		btn2=(LinearLayout)findViewById(R.id.btn2);
		btn3=(LinearLayout)findViewById(R.id.btn3);
		// Only "Y" counts as favorited. Any other value, including null, shows as not favorited.
		boolean isFav="Y".equals(obj.getIffavorite());
		cb.setChecked(isFav);
		if(isFav){
			cb.setText("已收藏");
			cb.setTextColor(getResources().getColor(R.color.darkorange));
		}else{
			cb.setText("收藏");
			cb.setTextColor(getResources().getColor(R.color.grey));
		}
		
		tv1.setText(obj.getParentname());
		tv2.setText("￥"+NumberFomatUtils.formatFloat(obj.getPrice()));
		tv3.setText(obj.getKeyword());
		
		// Returning true consumes the touch, so the checkbox never toggles itself. Its state
		// changes only in doFav's success callbacks, and a tap asks for the opposite of the
		// current state.
		cb.setOnTouchListener(new OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction()==MotionEvent.ACTION_UP){
					if(Global.user==null)goTo(LoginActivity.class);else
					doFav(!cb.isChecked());
				}
				return true;
			}});
		
		btn2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(Global.user==null)goTo(LoginActivity.class);else
				doCart();
			}});
		
		btn3.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if(Global.user==null)goTo(LoginActivity.class);else
				doBuy();
			}});
		
		aq.find(R.id.ll_gooddetail).clicked(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String url=obj.getContenturl();
				// The detail page opens only for a non-null, non-empty URL.
				if(url!=null&&!"".equals(url)){
					goTo(com.adonis.ui.WebViewActivity.class,new Intent().putExtra("title", obj.getParentname()).putExtra("url",url));
				}
			}});
	}
	
	private void showAds(){
		Runnable r=new Runnable(){
			@Override
			public void run() {
		        viewpager_ad=(ChildViewPager)findViewById(R.id.viewPager);
		        ViewGroup group=(ViewGroup)findViewById(R.id.viewGroup);
		        tips=new ImageView[adlist.size()];
		        for(int y=0;y<tips.length;y++){
		            ImageView imageView=new ImageView(GoodDetailActivity.this);
		            // Each dot is 6dp square with a 5dp margin on every side.
		            LayoutParams lp=new LayoutParams(DensityUtil.dip2px(GoodDetailActivity.this, 6),DensityUtil.dip2px(GoodDetailActivity.this, 6));
		            int margin=DensityUtil.dip2px(GoodDetailActivity.this, 5);
		            lp.setMargins(margin,margin,margin,margin);
		            imageView.setLayoutParams(lp);
		            tips[y]=imageView;
		            if(y==0){
		                tips[y].setImageResource(R.drawable.page_indicator_focused);
		            }else{
		                tips[y].setImageResource(R.drawable.page_indicator_unfocused);
		            }
		            group.addView(imageView);
		        }
		        ad_currentItem=0;
		        ArrayList<AdImageView> adViews=new ArrayList<AdImageView>();
		        for(Ad a:adlist){
		        	adViews.add(new AdImageView(GoodDetailActivity.this,a.getImage()));
		        }
		        viewpager_ad.setAdapter(new AdViewPagerAdapter(GoodDetailActivity.this, adViews));
		        viewpager_ad.addOnPageChangeListener(new OnPageChangeListener(){
					@Override
					public void onPageScrollStateChanged(int arg0) {}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {}
					@Override
					public void onPageSelected(int page) {
						// Example with 3 images: when page 0 is selected after page 2, dot 2 is
						// unfocused, dot 0 is focused, and ad_currentItem becomes 0.
						tips[ad_currentItem].setImageResource(R.drawable.page_indicator_unfocused);
		                tips[page%tips.length].setImageResource(R.drawable.page_indicator_focused);
		                ad_currentItem=page;
					}});
		        viewpager_ad.setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Any touch other than ACTION_UP pauses auto-scroll, and lifting the
						// finger restarts the 4-second delay. Returning false lets the pager still
						// handle swipes.
						switch(event.getAction()){
						case MotionEvent.ACTION_UP:autoScrollAd();break;
						default:stopScrollAd();break;
						}
						return false;
					}});
			}};
		handler.post(r);
	}
	
	private void autoScrollAd(){
		// The runnable is created once and reused, so removeCallbacks can find the pending post.
		if(autoScrollAdRun==null){
			autoScrollAdRun=new Runnable(){
				@Override
				public void run() {
					// The index wraps through modulo. With 3 images and the current item at 2,
					// (2+1)%3 gives page 0. The runnable then schedules itself again.
					viewpager_ad.setCurrentItem((ad_currentItem+1)%adlist.size(),true);
					autoScrollAd();
				}};
		}
		// Any pending post is removed first, so at most one auto-scroll is queued at a time.
		stopScrollAd();
		handler.postDelayed(autoScrollAdRun,4000);
	}
	private void stopScrollAd(){
		if(autoScrollAdRun!=null)handler.removeCallbacks(autoScrollAdRun);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending auto-scroll so it cannot fire after the screen is destroyed.
		stopScrollAd();
	}
	
	private void doBuy(){
		ArrayList<Good> list=new ArrayList<Good>();
		// Builds one Good with the first image URL, or "" when there are no images, a quantity of
		// 1 and the detail price.
		list.add(new Good(obj.getImagelist()!=null&&obj.getImagelist().size()>0?obj.getImagelist().get(0).getIamgeurl():"",obj.getParent(),obj.getParentname(),1,obj.getPrice()));
		// The isbuynow flag is passed along with the one-item list.
		goTo(OrderActivity.class, new Intent().putExtra("list",list).putExtra("isbuynow",true));
	}
	
	private void doCart(){
		Global.cartAdd(this, true, id, "1", new MStringCallback(){
			@Override
			public void onError(Call call, Exception e) {}
			@Override
			public void onResponse(JSONObject response) {
				// The locally stored unread cart count goes up by one only after the server
				// accepts the item.
				int count=SharedPreferencesUtils.readCartUnread(GoodDetailActivity.this);
				SharedPreferencesUtils.keepCartUnread(GoodDetailActivity.this, count+1);
				showToast("加入购物车成功");
			}});
	}
	
	/**
	 * isFav is the state being requested: true adds the favorite and false removes it.
	 */
	private void doFav(boolean isFav) {
		if(isFav){
			Global.favAdd(this, true, id, new MStringCallback(){
				@Override
				public void onError(Call call, Exception e) {}
				@Override
				public void onResponse(JSONObject response) {
					cb.setChecked(true);
					cb.setTextColor(getResources().getColor(R.color.darkorange));
					cb.setText("已收藏");
					showToast("收藏成功");
				}});
		}else{
			Global.favDel(this, true, id, new MStringCallback(){
				@Override
				public void onError(Call call, Exception e) {}

				@Override
				public void onResponse(JSONObject response) {
					cb.setTextColor(getResources().getColor(R.color.grey));
					cb.setChecked(false);
					cb.setText("收藏");
					showToast("取消成功");
				}});
		}
	}
}
