/*
 * Lists the user's record files in a pull-to-refresh list that is filled from Global.myfilelist.
 * Two tab labels switch the query between code "1" and "2" and move the highlight views, and the
 * family member picked in ChooseFileFamilyActivity supplies medguid. Each request, whether from a
 * tab, a pick or a pull-down, replaces the list contents and rebuilds the adapter. Both list
 * spinners are stopped whatever the outcome.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XListView;
import com.adonis.ui.XListView.IXListViewListener;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.FileAdapter;
import com.lantalor.entities.Family;
import com.lantalor.entities.MyFile;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FileActivity extends BaseActivity implements IXListViewListener{
	
	private FileAdapter fileAdapter;
	private XListView lv;
	private TextView tv1,tv2;
	/**
	 * One list object is reused for every response, and each new FileAdapter wraps this same
	 * instance.
	 */
	private ArrayList<MyFile> list=new ArrayList<MyFile>();
	private View v1,v2,v3,v4;
	/**
	 * Stays empty until a family member is chosen, and is sent as it is.
	 */
	private String medguid="";
	/**
	 * Holds the selected tab, "1" or "2". A tab click keeps the current medguid.
	 */
	private String code="1";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file);
		if(Global.user==null)goTo(LoginActivity.class);
		initViews();
		initTitlebar();
		lv=(XListView)findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Only pull-to-refresh is enabled, because each request returns the full list and
		// onLoadMore does nothing.
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setRefreshTime(DateUtils.getTimeLabel(this));
	}

	protected void initViews() {
		tv1=(TextView)findViewById(R.id.tv11);
		tv2=(TextView)findViewById(R.id.tv22);
		v1=findViewById(R.id.v1);
		v2=findViewById(R.id.v2);
		v3=findViewById(R.id.v3);
		v4=findViewById(R.id.v4);
		// The starting visibility matches tab 1, which is the initial code. The click handlers use
		// INVISIBLE rather than GONE for the hidden pair.
		v1.setVisibility(View.VISIBLE);
		v4.setVisibility(View.VISIBLE);
		v2.setVisibility(View.GONE);
		v3.setVisibility(View.GONE);
		// The first load uses code "1" and an empty medguid.
		request();
		tv1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				tv1.setTextColor(getResources().getColor(R.color.app_purpletext));
				tv2.setTextColor(Color.BLACK);
				v1.setVisibility(View.VISIBLE);
				v4.setVisibility(View.VISIBLE);
				v2.setVisibility(View.INVISIBLE);
				v3.setVisibility(View.INVISIBLE);
				code="1";
				request();
			}});
		tv2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				tv2.setTextColor(getResources().getColor(R.color.app_purpletext));
				tv1.setTextColor(Color.BLACK);
				v2.setVisibility(View.VISIBLE);
				v3.setVisibility(View.VISIBLE);
				v1.setVisibility(View.INVISIBLE);
				v4.setVisibility(View.INVISIBLE);
				code="2";
				request();
			}});
	}

	private void request() {
		Global.myfilelist(this, medguid, code, new MStringCallback(){
			@Override
			public void onError(Call call, Exception e) {
				// Both spinners are stopped so the list never stays stuck in either state after a
				// failure.
				lv.stopRefresh();
				lv.stopLoadMore();
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					// If "data" is missing, the JSONException skips the update and the previous
					// items stay visible.
					ArrayList<MyFile> templist=JsonUtils.myfile(response.getString("data"));
					list.clear();
					list.addAll(templist);
					fileAdapter=new FileAdapter(FileActivity.this,list);
					lv.setAdapter(fileAdapter);
					fileAdapter.notifyDataSetChanged();
				} catch (JSONException e) {
					e.printStackTrace();
				}finally{
					lv.stopRefresh();
					lv.stopLoadMore();
				}
			}});
	}

	private void initTitlebar() {
		((TextView)findViewById(R.id.titlebar_title)).setText("健康档案");
		ImageTextView itv1=(ImageTextView)findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				onBackPressed();
			}});
		ImageTextView itv2=(ImageTextView)findViewById(R.id.itv_2);
		itv2.setText("选择就诊人");
		itv2.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// onActivityResult does not check this request code or the result code. It only
				// checks for a non-null "family" extra.
				goToForResult(ChooseFileFamilyActivity.class,1);
			}});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data!=null){
			Family f=(Family)data.getSerializableExtra("family");
			if(f!=null){
				medguid=f.getMedguid();
				request();
			}
		}
	}

	@Override
	public void onRefresh() {
		request();
	}

	/**
	 * Left empty because load-more is disabled.
	 */
	@Override
	public void onLoadMore() {
		
	}
}
