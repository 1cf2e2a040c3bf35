/*
 * Shows the search history and starts searches. History is kept as a comma-joined string under
 * "history" in the "com.rentatec.thm" preferences, newest first. save() prepends a keyword that is
 * not already present, clear() empties the string, and both then call refresh(), which rebuilds
 * the adapter and the footer row. Tapping a history row or the search button opens SearchActivity2
 * with the keyword put into the shared Intent i.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity2;
import com.lantalor.adapter.MArrayAdapter2;
import com.rentatec.thm.R;

public class SearchActivity extends BaseActivity2 implements Handler.Callback {

	/**
	 * The same intent is reused for every search. onNewIntent replaces it, so extras from an
	 * incoming intent are carried into the next search.
	 */
	private Intent i;
	private ListView lv;
	private TextView tv_name;
	private View footer;
	private EditText auto;
	private MArrayAdapter2 adapter_history;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		i = new Intent();
		initTitlebar();
		initAutoCompleteTextView();

	}

	private void initAutoCompleteTextView() {
		lv = (ListView) findViewById(R.id.lv);
		auto = (EditText) findViewById(R.id.auto);
		footer = LayoutInflater.from(this).inflate(R.layout.list_item_array_footer,
				null);
		tv_name = (TextView) footer.findViewById(R.id.tv_name);
		// The footer is added once here; refresh() changes only its text and click handler.
		lv.addFooterView(footer);

		refresh();
	}

	private void refresh() {
		String save_history = getSharedPreferences("com.rentatec.thm", MODE_PRIVATE)
				.getString("history", "");

		if (!"".equals(save_history)) {
			// Splitting on "," means a saved keyword that contains a comma shows as separate
			// entries.
			final String[] hisArrays = save_history.split(",");
			adapter_history = new MArrayAdapter2(aq, hisArrays);
			lv.setAdapter(adapter_history);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The position maps straight to the hisArrays index. The footer handles its
					// own clicks through the listener set on it below.
					doSearch(hisArrays[position]);
					return;
				}
			});
			tv_name.setText("清除全部搜索记录");
			footer.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					clear();
				}
			});
		} else {
			// An empty adapter leaves only the footer showing the no-history text, and its click
			// handler is removed.
			adapter_history = new MArrayAdapter2(aq, new String[0]);
			lv.setAdapter(adapter_history);
			tv_name.setText("暂无搜索记录");
			footer.setOnClickListener(null);
		}

	}

	private void save() {
		String text = auto.getText().toString();

		SharedPreferences sp = getSharedPreferences("com.rentatec.thm", MODE_PRIVATE);
		String save_Str = sp.getString("history", "");
		// The duplicate test is exact. With history "shoes," and text "shoes", the method returns
		// early with no write and no refresh.
		String[] hisArrays = save_Str.split(",");
		for (int i = 0; i < hisArrays.length; i++) {
			String his = hisArrays[i];
			if (his.equals(text)) {
				return;
			}
		}
		// The new keyword is prepended, so "a," plus "b" becomes "b,a,". split drops the trailing
		// empty piece, giving [b, a].
		StringBuilder sb = new StringBuilder(text + ",");
		sb.append(save_Str);

		// commit() writes synchronously, so refresh() reads the new value.
		sp.edit().putString("history", sb.toString()).commit();

		refresh();
	}

	private void clear() {
		SharedPreferences sp = getSharedPreferences("com.rentatec.thm", MODE_PRIVATE);
		sp.edit().putString("history", "").commit();
		refresh();
	}

	private void initTitlebar() {

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		Button btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only non-blank text is saved. doSearch still receives the untrimmed text and
				// shows a toast when it is blank.
				if (!"".equals(auto.getText().toString().trim())) {
					save();
				}
				doSearch(auto.getText().toString());
			}
		});
	}

	private void doSearch(String text) {
		if ("".equals(text.trim())) {
			showToast("请输入关键字");
		} else {
			// The keyword is passed untrimmed.
			i.putExtra("keyword", text);
			goTo(SearchActivity2.class, i);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message.
		return false;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		this.i = intent;
		super.onNewIntent(intent);
	}
}
