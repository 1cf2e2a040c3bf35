/*
 * Shows the logged-in user's member card. It renders memid as a barcode and prints memid and the
 * mobile phone number as text. The title bar gets a back icon that calls onBackPressed.
 */
package com.rentatec.thm.acts;

import android.os.Bundle;
import android.view.View;

import com.adonis.ui.BarcodeImageView;
import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.thm.Global;
import com.lantalor.entities.User;
import com.rentatec.thm.R;

/**
 * 会员卡<br>
 * The member code (memid, the card number) as a barcode, with the phone number.
 */
public class BarcodeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_barcode);
		// Runs after setContentView, because it looks up title bar views inside that layout.
		initTitlebar();

		// A user must be logged in: if getUserInstance returns null, the getMemid call below
		// throws.
		User user = Global.getUserInstance();
		((BarcodeImageView) findViewById(R.id.iv_barcode)).showBarcode(user.getMemid());
		aq.find(R.id.tv_memid).text(user.getMemid());
		aq.find(R.id.tv_phone).text(user.getMobilephone());
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("会员卡");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
}
