package com.rentatec.thm.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.rentatec.thm.R;

/**
 * 疫苗接种查询<br>
 * Takes the baby's birth date and an optional vaccine name, then lists all vaccines
 * (VaccineActivity), the ones due soon (VaccineActivity2) or those of that name
 * (VaccineActivity3). The date goes on as the String extras year, month and day, the last two
 * with two digits ("03").
 */
public class BBActivity extends BaseActivity {

	private DatePicker dp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bb);
		initTitlebar();
		dp = (DatePicker) findViewById(R.id.dp);

		aq.find(R.id.btn_all).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query(VaccineActivity.class);
			}
		});
		aq.find(R.id.btn_near).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				query(VaccineActivity2.class);
			}
		});
		aq.find(R.id.btn_name).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals(name())) {
					showToast("请输入疫苗名称");
				} else {
					query(VaccineActivity3.class);
				}
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("疫苗接种查询");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private String name() {
		return aq.find(R.id.et_name).getText().toString().trim();
	}

	private static String twoDigits(int n) {
		return (n < 10 ? "0" : "") + n;
	}

	private void query(Class<? extends Activity> des) {
		goTo(des, new Intent().putExtra("year", String.valueOf(dp.getYear()))
				.putExtra("month", twoDigits(dp.getMonth() + 1))
				.putExtra("day", twoDigits(dp.getDayOfMonth()))
				.putExtra("name", name()));
	}
}
