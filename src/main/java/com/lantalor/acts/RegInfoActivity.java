/*
 * Shows one chosen registration slot, collects the patient and agreement to the booking rules, and
 * submits the booking. The RoomDetail arrives as the "info" extra, and the patient's medguid comes
 * back from ChooseFamilyActivity. submit sends the medguid with the slot's date and depttwo
 * through Global.register.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.entities.Family;
import com.lantalor.entities.RoomDetail;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONObject;

public class RegInfoActivity extends BaseActivity {
	private RoomDetail roomDetail;
	private String medguid = "";
	private CheckBox cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg_info);
		initTitlebar();
		// Requires the "info" extra, which RegActivity supplies when a slot is tapped.
		roomDetail = (RoomDetail) getIntent().getSerializableExtra("info");
		aq.find(R.id.tv_1).text(roomDetail.getCompanyname());
		aq.find(R.id.tv_2).text(roomDetail.getDepttwoname());
		aq.find(R.id.tv_3).text(roomDetail.getProdate());
		aq.find(R.id.tv_4).text(roomDetail.getOutpatdesc());
		aq.find(R.id.tv_5).text("￥" + roomDetail.getRegamt()+"元");
		cb = (CheckBox) findViewById(R.id.cb);
		aq.find(R.id.tvb).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label next to the checkbox toggles it as well.
				cb.setChecked(!cb.isChecked());
			}

		});
		aq.find(R.id.tv_ok).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(com.adonis.ui.WebViewActivity.class, new Intent().putExtra("title", "预约规则").putExtra("url", "file:///android_asset/reg.html"));
			}
		});
		aq.find(R.id.rl_patient).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					goToForResult(ChooseFamilyActivity.class, 1);
			}
		});
		aq.find(R.id.btn_submit).clicked(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request and result codes are not checked. Any returned intent with a "family" extra sets
		// the patient name and medguid.
		if(data!=null){
			Family family = (Family) data.getSerializableExtra("family");
			if(family!=null){
				aq.find(R.id.tv_patient).text(family.getName());
				medguid = family.getMedguid();
			}
		}
	}
	
	/**
	 * Checks run in order, agreement first and then patient. The booking is sent only when both
	 * pass.
	 */
	private void submit(){
		if(!aq.find(R.id.cb).isChecked()){
			showToast("您必须同意预约规则才能挂号");
			return;
		}
		if("".equals(medguid)){
			showToast("请选择就诊人");
			return;
		}
		Global.register(this, roomDetail.getProdate(), roomDetail.getDepttwo(), medguid, new MStringCallback() {
			
			@Override
			public void onResponse(JSONObject response) {
				showToast("预约挂号成功");
				// Finishes this screen before opening MyRegisterActivity, so back does not return
				// to the submitted form.
				finish();
				goTo(MyRegisterActivity.class);
			}
			
			@Override
			public void onError(Call call, Exception e) {
				
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("预约信息");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

}
