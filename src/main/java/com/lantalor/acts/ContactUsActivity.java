package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adonis.ui.ImageTextView;
import com.androidquery.AQuery;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.SystemUtils;
import com.tellelin.thm.Global;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contactus);
		initTitlebar();
	}

	private void initTitlebar() {
		aq.<AQuery> find(R.id.titlebar_title).text(getString(R.string.f4_str3));

		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Global.contactUs must already be set before this screen opens, since its getters are
		// called directly here.
		aq.find(R.id.tv1).text(Global.contactUs.getWebaddress())
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						goTo(com.adonis.ui.WebViewActivity.class,
								new Intent()
										.putExtra(
												"title",
												getString(R.string.contactus_str4))
										.putExtra(
												"url",
												"http://"
														+ Global.contactUs
																.getWebaddress()));
					}
				});
		aq.find(R.id.tv2).text(Global.contactUs.getWeixin());
		aq.find(R.id.tv3).text(Global.contactUs.getTelephone())
				.clicked(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dashes are stripped before dialing, so a listed 400-100-2000 is dialed
						// as 4001002000.
						SystemUtils.dialNumber(ContactUsActivity.this,
								Global.contactUs.getTelephone().replace("-", ""));
					}
				});
		aq.<AQuery> find(R.id.tv44).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				request();
			}
		});
	}

	/**
	 * The about-page URL comes from the response's "data" string; a failed call or a missing key
	 * leaves the screen as it is.
	 */
	private void request() {
		Global.getAboutUs(this, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String url = response.getString("data");
					Intent i = new Intent();
					i.putExtra("title", "关于我们");
					i.putExtra("url", url);
					goTo(com.adonis.ui.WebViewActivity.class, i);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
