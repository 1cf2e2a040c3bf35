/*
 * Collects free-text feedback in the shared edit layout and sends it through Global.feedback. A
 * counter shows the current length as n/500 and is updated after every edit. Submitting blank or
 * whitespace-only text shows a toast instead of sending. On a successful response a toast confirms
 * and the screen closes, while an error response does nothing.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity {
	private EditText et;
	private TextView tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		initTitlebar();
		et = (EditText) findViewById(R.id.et);
		tv = (TextView) findViewById(R.id.tv11);
		et.setHint(getString(R.string.feedback_str4));
		// Shows the starting length right away, e.g. "0/500" for an empty field, before any edit
		// fires the watcher.
		tv.setText(et.getText().length() + "/500");
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only afterTextChanged updates the counter; the other two watcher methods are
				// left empty.
				tv.setText(s.length() + "/500");
			}
		});
	}

	private void initTitlebar() {
		aq.<AQuery> find(R.id.titlebar_title).text("宝贵意见");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText(getString(R.string.feedback_str2));
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String str = et.getText().toString().trim();
				// Trimmed first, so input of only spaces counts as empty and shows the hint string
				// as a toast.
				if (!"".equals(str)) {
					Global.feedback(FeedbackActivity.this, str,
							new MStringCallback() {

								@Override
								public void onError(Call call,
										Exception e) {

								}

								@Override
								public void onResponse(JSONObject r) {
									showToast(R.string.feedback_str3);
									finish();
								}
							});
				} else {
					showToast(R.string.feedback_str4);
				}
			}
		});
	}
}
