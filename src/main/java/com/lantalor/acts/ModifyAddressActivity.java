/*
 * Edits one saved address. onCreate fills the add-address form from the MyAddress in the "address"
 * extra and checks the radio button for its stored sex. The row rel_1 opens MapActivity, whose
 * result replaces the six place parts. The save button reads house number, contact, phone and sex
 * from the views, checks them, and sends them with the place parts and addseq through
 * Global.addressmod. On a reply it shows a toast, returns RESULT_OK and closes.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.entities.MyAddress;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 修改地址<br>
 * AddAddressActivity's form, filled from the "address" extra (MyAddress), saved with addressmod.
 */
public class ModifyAddressActivity extends BaseActivity {


    /**
     * Place parts sent on save: set from the extra in onCreate, then replaced together by each map
     * result.
     */
    private String sheng;
    private String shi;
    private String qu;
    private String jiedao;
    private String hao;
    private String name;
    private String addressno;
    private String contact;
    private String telno;
    /**
     * Starts as the stored sex; request overwrites it with the checked button's text, or keeps it
     * when no button is checked.
     */
    private String sex;
    /**
     * Taken from the extra and never changed here; it goes back with the save unchanged.
     */
    private String addseq;

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initTitlebar();
        init();

        // The extra must be present, as a null address makes the first getter call throw.
        MyAddress address = (MyAddress) getIntent().getSerializableExtra("address");
        name = address.getAddress();
        sheng = address.getProvince();
        shi = address.getCity();
        qu = address.getDistrictq();
        jiedao = address.getTown();
        hao = address.getMark();
        sex = address.getSex();
        addseq = address.getAddseq();

        // textView5 shows the place name; request checks the name field, not this view's text.
        aq.find(R.id.textView5).text(name);
        aq.find(R.id.textView5).textColor(getResources().getColor(R.color.hei));
        aq.find(R.id.et_addressno).text(address.getAddressno());
        aq.find(R.id.tv_name).text(address.getContact());
        aq.find(R.id.et_telno).text(address.getTelno());

        // Check the button that shows the stored sex; with none matching the layout's default stays.
        radioGroup = (RadioGroup) findViewById(R.id.group);
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            View child = radioGroup.getChildAt(i);
            if (child instanceof RadioButton && ((RadioButton) child).getText().toString().equals(sex)) {
                ((RadioButton) child).setChecked(true);
            }
        }
    }

    private void init() {
        aq.find(R.id.rel_1).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Request code 1; onActivityResult does not look at the code, so any non-null
                // reply counts as a map pick.
                goToForResult(MapActivity.class, 1);
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("修改地址");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setText("保存");
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                request();
            }
        });
    }

    private void request() {
        // Read at save time, so whatever was typed after onCreate is what gets sent.
        addressno = aq.find(R.id.et_addressno).getText().toString();
        contact = aq.find(R.id.tv_name).getText().toString().trim();
        telno = aq.find(R.id.et_telno).getText().toString().trim();
        RadioButton checked = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        if (checked != null) {
            sex = checked.getText().toString();
        }
        // Only the first failing check shows a toast and nothing is sent; for example telno
        // "1380013" (7 characters) passes the empty check and stops at the length check, while any
        // 11 or more characters pass.
        if (name == null || name.equals("")){
            showToast("请选择收货地址");
        }else if (addressno.equals("")){
            showToast("门牌号不能为空");
        }else if (contact.equals("")){
            showToast("联系人不能为空");
        }else if (telno.equals("")){
            showToast("手机号不能为空");
        }else if(telno.length()<11){
            showToast("手机号位数不正确");
        }else {
            // An error reply does nothing here, so the form stays open for another try.
            Global.addressmod(ModifyAddressActivity.this, sheng, shi, qu, jiedao, hao, name, addressno, contact, telno, sex, addseq, new MStringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(JSONObject response) {
                    showToast("地址修改成功");
                    // No data goes back: the caller learns only that the save succeeded.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Coming back from the map without a selection gives null data and keeps the address.
        if (data != null) {
            // All six parts are replaced at once; MapActivity puts every key, trimmed, so blank
            // boxes give empty strings.
            name = data.getExtras().getString("name");
            sheng = data.getExtras().getString("sheng");
            shi = data.getExtras().getString("shi");
            qu = data.getExtras().getString("qu");
            jiedao = data.getExtras().getString("jiedao");
            hao = data.getExtras().getString("hao");

            aq.find(R.id.textView5).text(name);
        }
    }
}
