/*
 * Shows a fixed menu of seven medical-information entries and routes each tap by its position.
 * Five entries go through goWebView, which requests a page URL from the server by a short key and
 * opens WebViewActivity; the other two open BBActivity and ETActivity directly. The click switch
 * depends on the order in which items are added, so the two must change together.
 */
package com.rentatec.thm.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.WebViewActivity;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.adapter.MKAdapter;
import com.lantalor.entities.Frag4Item;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MKActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mk);
		initViews();
		initTitlebar();
	}
	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("医学常识");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	private void initViews() {
		ArrayList<Frag4Item> list = new ArrayList<>();
		//listview添加数据
        list.add(new Frag4Item(R.drawable.mine_icon1, "疾病库", "", 0));
        list.add(new Frag4Item(R.drawable.mine_icon2, "药物库", "", 0));
        list.add(new Frag4Item(R.drawable.mine_icon3, "化验单指标解读", "", 0));
        list.add(new Frag4Item(R.drawable.mine_icon4, "疫苗接种查询", "", 0));
        list.add(new Frag4Item(R.drawable.mine_icon5, "预产期自测", "", 0));
        list.add(new Frag4Item(R.drawable.mine_icon6, "急救知识", "", 0));
        list.add(new Frag4Item(R.drawable.mine_icon7, "亲子宝典", "", 0));
		ListView lv = (ListView) findViewById(R.id.lv);
		lv.setAdapter(new MKAdapter(this, list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				switch (position) {
				case 0:
					goWebView("疾病库","disease");
					break;
				case 1:
					goWebView("药物库","medicine");
					break;
				case 2:
					goWebView("化验单指标解读","laboratory");
					break;
				case 3:
					goTo(BBActivity.class);
					break;
				case 4:
					goTo(ETActivity.class);
					break;
				case 5:
					goWebView("急救知识","firstaid");
					break;
				case 6:
					goWebView("亲子宝典","childbook");
					break;
				default:
					break;
				}
			}
			
		});
	}

private void goWebView(final String title,String page){
    	
    	// The page URL arrives in the reply's "data" field. A malformed reply only prints the
    	// stack trace and a network error is ignored, so nothing opens in either case.
    	Global.getWebURL(this,page ,new MStringCallback() {
    		@Override
    		public void onResponse(JSONObject response) {
    			try {
    				String url = response.getString("data");
    				goTo(WebViewActivity.class,new Intent().putExtra("url", url).putExtra("title", title));
    			} catch (JSONException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		@Override
    		public void onError(Call call, Exception e) {
    			
    		}
    	});
    }

}
