/*
 * Shows one family member passed in the "family" intent extra and lets the user edit only the
 * phone number. The done button sends the edited number through Global.familyModify. On a
 * successful response the screen returns RESULT_OK, so the list screen that opened it can reload.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.entities.Family;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONObject;

public class ModifyFamilyActivity extends BaseActivity {
	private Family obj;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifyfamily);
		// obj has to be set before initViews runs, because initViews reads it right away; the done
		// handler reads it again later when it sends the update.
		obj = (Family) getIntent().getSerializableExtra("family");
		initTitlebar();
		initViews();
	}

	private void initViews() {
		aq.find(R.id.tv1).text(obj.getPerrelname());
		aq.find(R.id.tv2).text(obj.getName());
		aq.find(R.id.tv3).text(obj.getIdcode());
		et = (EditText) findViewById(R.id.et);
		et.setText(obj.getTelno());
		// Puts the cursor after the last character of the loaded number.
		et.setSelection(obj.getTelno().length());
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("修改就诊人");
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
				modifyFamily();
			}
		});
	}

	private void modifyFamily() {
		String telno = aq.find(R.id.et).getText().toString().trim();
		// Only a non-empty number shorter than 11 characters is rejected. For example, "1380013"
		// (7 characters) shows the toast and stops here. An empty string, or a number of 11 or
		// more characters, goes on to the request.
		if (!telno.equals("") & telno.length() < 11) {
			showToast("手机号位数不正确");
			return;
		}
		Global.familyModify(this, obj.getMedguid(), telno, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject jsonObject) {
				showToast("修改成功");
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
