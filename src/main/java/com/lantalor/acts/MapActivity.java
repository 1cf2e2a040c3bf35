package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.rentatec.thm.R;

/**
 * 选择地址<br>
 * There is no map service here, so the place is typed in: place name, province, city, district,
 * street and number come back as the extras name, sheng, shi, qu, jiedao and hao.
 */
public class MapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		initTitlebar();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("选择地址");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("确定");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				done();
			}
		});
	}

	private void done() {
		String name = text(R.id.et_name);
		if ("".equals(name)) {
			showToast("请输入地点名称");
			return;
		}
		Intent data = new Intent();
		data.putExtra("name", name);
		data.putExtra("sheng", text(R.id.et_sheng));
		data.putExtra("shi", text(R.id.et_shi));
		data.putExtra("qu", text(R.id.et_qu));
		data.putExtra("jiedao", text(R.id.et_jiedao));
		data.putExtra("hao", text(R.id.et_hao));
		setResult(RESULT_OK, data);
		finish();
	}

	private String text(int id) {
		return aq.find(id).getText().toString().trim();
	}
}
