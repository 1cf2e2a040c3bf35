/*
 * Loads one disease's details from the server and fills seven labelled rows with them. onCreate
 * reads the disease name from the incoming intent, starts the request and builds the title bar.
 * The response is parsed in the callback and handed to the main thread through a Handler message.
 * Message 1 means a DiseaseDetail was parsed and triggers initViews, while every failure path
 * sends 0 and leaves the rows unfilled. The finish button broadcasts the action that GuideActivity
 * registers for.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.adonis.ui.DetailTextView;
import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.DiseaseDetail;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideDiseaseDetailActivity extends BaseActivity implements Handler.Callback {
	private Handler handler;
	/**
	 * The response callback sets this before it sends message 1, so initViews can read it.
	 */
	private DiseaseDetail obj;

	private DetailTextView dtv1, dtv2, dtv3, dtv4, dtv5, dtv6, dtv7;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide_disease_detail);
		// The handler is created before request, whose callbacks post to it. With no Looper
		// argument it binds to the main thread running onCreate, so handleMessage touches the
		// views there.
		handler = new Handler(this);

		// The key matches the extra that GuideListActivity2 sets when a disease is tapped.
		String disease = getIntent().getStringExtra("disease");
		request(disease);
		initTitlebar();
	}

	private void initTitlebar() {
		((TextView) findViewById(R.id.titlebar_title)).setText("疾病详情");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("完成");
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				GuideDiseaseDetailActivity.this.sendBroadcast(new Intent("com.adonis.shutdownact.thm"));
			}
		});
	}

	/**
	 * This runs only after message 1, so obj is non-null here. Each row gets a fixed label and the
	 * matching field.
	 */
	private void initViews() {
		dtv1 = (DetailTextView) findViewById(R.id.dtv1);
		dtv2 = (DetailTextView) findViewById(R.id.dtv2);
		dtv3 = (DetailTextView) findViewById(R.id.dtv3);
		dtv4 = (DetailTextView) findViewById(R.id.dtv4);
		dtv5 = (DetailTextView) findViewById(R.id.dtv5);
		dtv6 = (DetailTextView) findViewById(R.id.dtv6);
		dtv7 = (DetailTextView) findViewById(R.id.dtv7);
		dtv1.setText("科室", obj.getDivname());
		dtv2.setText("疾病名称", obj.getDiseasename());
		dtv3.setText("疾病描述", obj.getDiseasedesc());
		dtv4.setText("疾病病因", obj.getDiseaseeti());
		dtv5.setText("疾病症状", obj.getDiseasesym());
		dtv6.setText("疾病诊断", obj.getDiseasemed());
		dtv7.setText("疾病治疗", obj.getDiseasetre());
	}

	private void request(String disease) {
		Global.getDiseaseDetail(this, disease, new MStringCallback() {

			@Override
			public void onError(Call arg0, Exception arg1) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					// The data member is read as a string and then parsed. A missing data member
					// throws JSONException and takes the failure path below.
					obj = JsonUtils.parse2Obj(response.getString("data"), DiseaseDetail.class);
					if (obj != null) {
						handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Message 0, sent on any failure, has no case and is ignored.
		case 1:
			initViews();
			break;
		}
		// Returning false lets Handler also run its own handleMessage, which does nothing by
		// default.
		return false;
	}
}
