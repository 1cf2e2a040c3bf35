/*
 * Collects a new delivery address from two sources. The place itself (name plus the sheng, shi,
 * qu, jiedao and hao fields) comes back from MapActivity through onActivityResult. Door number,
 * contact, phone and the checked radio button's text are read from the form when the title-bar
 * save button calls request. request validates in a fixed order, shows one toast for the first
 * failure, and otherwise sends everything to Global.addaddress. On a successful response it
 * returns RESULT_OK.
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
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 添加地址<br>
 */
public class AddAddressActivity extends BaseActivity {


    /**
     * Location parts are filled only by onActivityResult from the map screen and stay null until a
     * place is picked.
     */
    private String sheng;
    private String shi;
    private String qu;
    private String jiedao;
    private String hao;
    /**
     * Display name of the picked place; request treats null or empty as no address chosen and
     * stops there.
     */
    private String name;
    private String addressno;
    private String contact;
    private String telno;
    /**
     * Sent unchanged to Global.addaddress: the displayed text of the checked radio button, read
     * when saving.
     */
    private String sex = "1";

    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        initTitlebar();
        init();

        // These first reads are replaced by fresh reads in request before anything is sent.
        addressno = aq.find(R.id.et_addressno).getText().toString();// 门牌号
        contact = aq.find(R.id.tv_name).getText().toString().trim();// 联系人
        telno = aq.find(R.id.et_telno).getText().toString().trim();// 手机号

        radioGroup = (RadioGroup) findViewById(R.id.group);
        // Keeps sex in step with the selection, though request rereads the checked button at save
        // time, so the value sent is the one checked then.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
                sex = radioButton.getText().toString();
            }
        });

    }

    private void init() {
        aq.find(R.id.rel_1).clicked(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Request code 1; onActivityResult does not check it and only needs non-null
                // result data.
                goToForResult(MapActivity.class, 1);
            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("新增地址");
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
        addressno = aq.find(R.id.et_addressno).getText().toString();
        contact = aq.find(R.id.tv_name).getText().toString().trim();
        telno = aq.find(R.id.et_telno).getText().toString().trim();
        sex = ((RadioButton) findViewById(radioGroup.getCheckedRadioButtonId())).getText().toString();
        // Checks run in this order and only the first failing one shows a toast, so with no place
        // picked and all fields empty only 请选择收货地址 appears.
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
            Global.addaddress(AddAddressActivity.this, sheng, shi, qu, jiedao, hao, name, addressno, contact, telno, sex, new MStringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(JSONObject response) {
                    showToast("地址添加成功");
                    // AddressActivity reloads its list when it sees RESULT_OK.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Any non-null result is taken as a picked place because request and result codes are not
        // checked; a result without data leaves the earlier choice in place.
        if (data != null) {
            name = data.getExtras().getString("name");
            sheng = data.getExtras().getString("sheng");
            shi = data.getExtras().getString("shi");
            qu = data.getExtras().getString("qu");
            jiedao = data.getExtras().getString("jiedao");
            hao = data.getExtras().getString("hao");

            aq.find(R.id.textView5).text(name);
            // Colours the label with R.color.hei once it shows a picked place.
            aq.find(R.id.textView5).textColor(getResources().getColor(R.color.hei));
        }
    }
}
