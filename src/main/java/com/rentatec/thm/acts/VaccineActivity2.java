/*
 * Lists vaccines for a date taken from the "year", "month" and "day" intent extras, using the
 * activity_mk layout. The request goes through Global.vaccine with an empty third argument and
 * "Y". The response's "data" string is parsed by JsonUtils.vaccine into a list the adapter shares.
 * Tapping a row opens WebViewActivity4YM with the vaccine's name, link and object. Views are set
 * up before the request so lv is ready when the callback fills it.
 */
package com.rentatec.thm.acts;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.VaccineAdapter;
import com.lantalor.entities.Vaccine;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class VaccineActivity2 extends BaseActivity {

    private ListView lv;

    private String year;
    private String month;
    private String day;

    /**
     * Shared with the adapter, so a tapped row's position indexes this list directly.
     */
    private ArrayList<Vaccine> list = new ArrayList<Vaccine>();
    private VaccineAdapter vaccineAdapter;
    private Vaccine vaccine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mk);

        initTitlebar();
        initViews();

        // An extra that is absent reads as null and ends up in the date text as "null".
        year = getIntent().getStringExtra("year");
        month = getIntent().getStringExtra("month");
        day = getIntent().getStringExtra("day");


        requset();
    }


    private void initViews() {
        lv = (ListView) findViewById(R.id.lv);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Valid because the adapter wraps this same list instance.
                vaccine=list.get(position);
                goTo(WebViewActivity4YM.class, new Intent().putExtra("title", vaccine.getVaccinename())
                        .putExtra("url", vaccine.getActivitylink())
                        .putExtra("vaccine",vaccine));
            }
        });
    }


    private void requset() {
        // Joined with hyphens without padding; a day of "7" is sent as "7".
        String vaccinedate = year + "-" + month + "-" + day;

        // This screen sends "Y" as the fourth argument, with an empty third argument.
        Global.vaccine(this, vaccinedate, "", "Y", new MStringCallback() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(JSONObject response) {
                try {
                    String str = response.getString("data");
                    Log.d("vvvvv", str);
                    // Entries are appended; the adapter is created and attached on the first
                    // successful response only.
                    list.addAll(JsonUtils.vaccine(str));
                    if (vaccineAdapter == null) {
                        vaccineAdapter = new VaccineAdapter(VaccineActivity2.this, list);
                        lv.setAdapter(vaccineAdapter);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initTitlebar() {
        // Fixed title text; the left button shows a back icon and calls onBackPressed.
        aq.find(R.id.titlebar_title).text("疫苗查询");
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
