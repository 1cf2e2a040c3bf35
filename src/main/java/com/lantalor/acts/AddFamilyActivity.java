/*
 * Adds a patient linked to the user by a family relationship. Each tap on tv1 fetches the
 * relationship options from the server and shows them in a single-choice dialog. The picked
 * entry's code goes into relationshipCode and its display name into tv1. The title-bar done button
 * runs addfamily, which validates relationship, name, ID number and optional phone in that order.
 * It then sends them through Global.familyadd and finishes with RESULT_OK on success.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.view.View;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.SingleChoiceChooser;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Relationship;
import com.rentatec.thm.R;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加就诊人<br>
 */
public class AddFamilyActivity extends BaseActivity {

    /**
     * Empty string means no relationship picked yet; addfamily checks this before any other field.
     */
    private String relationshipCode = "";
    /**
     * Position last picked in the dialog, passed back to it as the initial selection; starts at 0.
     */
    private int index;

    /**
     * Replaced on each fetch; onChoosed indexes into it, so the dialog options and this list must
     * stay in the same order.
     */
    private ArrayList<Relationship> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addfamily);
        initTitlebar();
        initViews();
    }

    private void initViews() {
        aq.find(R.id.tv1).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Global.getRelationship(AddFamilyActivity.this, new MStringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            list = JsonUtils.parseRelationshipList(response.getString("data"));

                            // With no options the dialog is not shown and any previous choice is
                            // kept.
                            if (list == null || list.size() == 0) {
                                return;
                            }

                            new SingleChoiceChooser(AddFamilyActivity.this, new SingleChoiceChooser.IChooser() {
                                @Override
                                public void onChoosed(int index, String text) {
                                    AddFamilyActivity.this.index = index;
                                    Relationship relationship = list.get(index);
                                    relationshipCode = relationship.getPerrel();
                                    aq.find(R.id.tv1).text(relationship.getPerrelname());
                                }

                                @Override
                                public List<String> setOptionList() {
                                    // Labels are built from the same list in the same order, so a
                                    // chosen index maps straight to list.get(index).
                                    ArrayList<String> options = new ArrayList<>();
                                    for (Relationship r : list) {
                                        options.add(r.getPerrelname());
                                    }
                                    return options;
                                }
                            }, index).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        });
    }

    private void initTitlebar() {
        aq.find(R.id.titlebar_title).text("添加就诊人");
        ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
        itv1.setImageResource(R.drawable.back);
        itv1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
        itv2.setText("完成");
        itv2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addfamily();
            }
        });
    }

    private void addfamily() {
        String name = aq.find(R.id.et1).getText().toString().trim();
        String idcode = aq.find(R.id.et2).getText().toString().trim();
        String telno = aq.find(R.id.et3).getText().toString().trim();
        if ("".equals(relationshipCode)) {
            showToast("请选择亲属关系");
        } else if ("".equals(name)) {
            showToast("姓名不能为空");
        } else if ("".equals(idcode)) {
            showToast("身份证号不能为空");
        } else if (idcode.length() != 18) {
            showToast("身份证位数不正确");
        } else if (!telno.equals("") & telno.length() < 11) {
            showToast("手机号位数不正确");
        } else {
            Global.familyadd(this, relationshipCode, name, idcode, telno, new MStringCallback() {
                @Override
                public void onError(Call call, Exception e) {
                }

                @Override
                public void onResponse(JSONObject response) {
                    showToast("添加成功");
                    // Tells the calling screen that a patient was added.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }
    }
}
