/*
 * Provides a generic single-field text editor whose title, hint and starting text come from the
 * "name", "hint" and "content" extras. The confirm button returns the trimmed text under "content"
 * with result code 202 and closes the screen.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.adonis.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.rentatec.thm.R;

public class EditActivity extends BaseActivity {
	private String name;
	private String hint;
	private String content;
	private EditText et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		Intent i = getIntent();
		name = i.getStringExtra("name");
		hint = i.getStringExtra("hint");
		content = i.getStringExtra("content");
		initTitlebar();
		et = (EditText) findViewById(R.id.et);
		et.setHint(hint);
		// A missing "content" extra leaves the field empty, so the hint shows instead.
		et.setText(content);
	}

	private void initTitlebar() {
		aq.<AQuery> find(R.id.titlebar_title).text(name);
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("确定");
		itv2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(et.getText().toString().trim());
			}
		});
	}

	/**
	 * Callers must test for result code 202 rather than RESULT_OK; the text has already been
	 * trimmed, so "  abc " comes back as "abc".
	 */
	private void setResult(String content) {
		Intent i = new Intent();
		i.putExtra("content", content);
		setResult(202, i);
		finish();
	}

}
