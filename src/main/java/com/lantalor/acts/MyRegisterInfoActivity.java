/*
 * Displays one registration record passed under the "info" extra and renders its docno as a
 * barcode. A drop-down menu offers share and delete actions. Deletion goes through a confirmation
 * dialog and then Global.registerdel. A successful response finishes with RESULT_OK so the
 * caller's list can reload. While this screen is shown, its window brightness is forced to full.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.adonis.ui.BarcodeImageView;
import com.adonis.ui.ConfirmDialog;
import com.adonis.ui.ImageTextView;
import com.adonis.ui.MenuItem;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.framework.utils.ShareUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Register;
import com.rentatec.thm.R;
import com.adonis.ui.PopupMenu;

import okhttp3.Call;

import org.json.JSONObject;

public class MyRegisterInfoActivity extends BaseActivity {
	private Register register;
	private BarcodeImageView imageView;
	private ConfirmDialog cd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_register_info);
		register = (Register) getIntent().getSerializableExtra("info");
		initTitlebar();
		init();
		// this screen light
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Full brightness is set on this activity's window attributes only, so it applies only
		// while this window is shown.
		lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
		getWindow().setAttributes(lp);
	}

	private void init() {
		aq.find(R.id.tv_1).text(register.getCompanyname());
		aq.find(R.id.tv_2).text(register.getDepttwoname());
		aq.find(R.id.tv_3).text(register.getProdatename());
		aq.find(R.id.tv_4).text(register.getOutpatdesc());
		aq.find(R.id.tv_5).text("￥" + register.getRegamt() + "元");
		aq.find(R.id.tv_6).text(register.getName());
		aq.find(R.id.tv_7).text(register.getDocno());

		imageView = (BarcodeImageView) findViewById(R.id.iv_num);

		// The same docno is used for the on-screen barcode, the shared image and the delete
		// request.
		imageView.showBarcode(register.getDocno());

	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("挂号信息");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setImageResource(R.drawable.drop_menu);
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PopupMenu popupMenu = new PopupMenu(MyRegisterInfoActivity.this);

				popupMenu.add(1, "分享");
				// Delete is offered only when the status name differs from the literal checked
				// here; share is always listed.
				if (!"有效".equals(register.getStatusname()))
					popupMenu.add(2, "删除");
				popupMenu.showDropDown(v);
				popupMenu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {

					@Override
					public void onItemSelected(MenuItem item) {
						// Any item other than id 1 is treated as delete, and only id 2 can reach
						// that branch.
						if (item.getItemId() == 1) {
							// 分享
							ShareUtils.showRegShare(aq, imageView.genBarCodeImg(register.getDocno()), register);
						} else {
							// The dialog is kept in the cd field. onNO does nothing, so cancelling
							// makes no request.
							cd = new ConfirmDialog(MyRegisterInfoActivity.this, "是否删除", new MDialogListener() {
								@Override
								public void onYes() {
									request();
								}

								@Override
								public void onNO() {

								}
							});
							cd.show();
						}
					}
				});
			}
		});
	}

	private void request() {
		Global.registerdel(this, register.getDocno(), new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject jsonObject) {
				showToast("删除成功");
				// RESULT_OK makes MyRegisterActivity's onActivityResult reload its list.
				setResult(RESULT_OK);
				finish();
			}
		});
	}

}
