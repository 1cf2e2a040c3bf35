/*
 * Fetches the diseases that may match the chosen body part, sex and symptom names, lists them, and
 * opens the detail screen for the one tapped. All three inputs come from the intent that
 * GuideListActivity forwards, with the symptoms as one comma-separated string. The request
 * callback replaces list0 and posts 0 for empty or failed results and 1 otherwise. handleMessage
 * toggles the empty-text view and rebuilds the adapter from list0 in both cases.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.GuideLIst2Adapter;
import com.lantalor.entities.Disease;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 可能疾病列表界面
 */
public class GuideListActivity2 extends BaseActivity implements Handler.Callback {
	private ListView lv0;
	private ArrayList<Disease> list0 = new ArrayList<Disease>();
	private GuideLIst2Adapter adapter0;
	private String bodypart, sex, symptom;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_dotline);

		Intent intent = getIntent();
		bodypart = intent.getStringExtra("bodypart");
		sex = intent.getStringExtra("sex");
		// params holds the comma-separated symptom names, for example "x, y".
		symptom = intent.getStringExtra("params");
		initViews();
		initTitlebar();

	}

	@Override
	public boolean handleMessage(Message msg) {

		switch (msg.what) {
		case 0:
			aq.find(R.id.tv_empty).visible();
			break;
		case 1:
			aq.find(R.id.tv_empty).gone();
			break;
		}

		// The adapter is rebuilt for every message. After a failure it shows whatever list0 holds:
		// the initial empty list, or the previous result if parsing threw before list0 was
		// replaced.
		adapter0 = new GuideLIst2Adapter(GuideListActivity2.this, list0);
		lv0.setAdapter(adapter0);
		return false;
	}

	private void requestDiseaseList(String sex) {
		// bodypart and symptom are read from fields, and only sex is passed as an argument.
		Global.getDisease(this, sex, bodypart, symptom, new MStringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					// A missing data member throws JSONException and ends in message 0.
					list0 = JsonUtils.parse2DiseaseList(response.getString("data"));
					if (list0.size() == 0) {
						handler.sendEmptyMessage(0);
					} else
						handler.sendEmptyMessage(1);

				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("可能疾病");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void initViews() {
		// The handler must exist before requestDiseaseList, whose callbacks post to it.
		handler = new Handler(this);
		lv0 = (ListView) findViewById(R.id.lv);
		lv0.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The extra key matches the one GuideDiseaseDetailActivity reads in onCreate.
				goTo(GuideDiseaseDetailActivity.class, new Intent().putExtra("disease", list0.get(position).getDisease()));
			}
		});

		requestDiseaseList(sex);
	}

}
