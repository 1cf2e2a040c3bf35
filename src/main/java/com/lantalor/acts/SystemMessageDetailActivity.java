/*
 * Shows one system message in full. onCreate reads the message id from the "id" extra, and
 * initViews requests that message's detail. The reply's "data" field is parsed into obj, and
 * message 1 is posted to the Handler, which fills the title, date and content views. If the
 * request fails or parsing throws, nothing is posted and the views are left unfilled.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.SystemMessage;
import com.rentatec.thm.R;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageDetailActivity extends BaseFragmentActivity implements Handler.Callback {
	private Handler handler;
	private String msgid;
	private SystemMessage obj;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sysmsg_detail);
		// getStringExtra returns null when the extra is absent, and that null is passed to the
		// request unchanged.
		msgid=getIntent().getStringExtra("id");
		initTitlebar();
		initViews();
		
	}
	
	private void initTitlebar(){
		aq.find(R.id.titlebar_title).text("消息详情");
		ImageTextView itv1=(ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	protected void initViews() {
		handler=new Handler(this);
		Global.getSystemMessageDetail(this, msgid, new MStringCallback(){

			@Override
			public void onError(Call call, Exception e) {}

			@Override
			public void onResponse(JSONObject response) {
				try {
					obj=JsonUtils.parse2Obj(response.getString("data"), SystemMessage.class);
					// Posted only after obj is assigned, so handleMessage can read it; the Handler
					// runs it on the thread that created it in initViews.
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		if(msg.what==1){
			aq.find(R.id.tv1).text(obj.getTitle());
			aq.find(R.id.tv2).text(obj.getMsgdate());
			// turn escaped control sequences in the content into real characters
			aq.find(R.id.tv3).text(obj.getContent().replace("\\n", "\n").replace("\\r" , "\r").replace("\\t" , "\t").replace("\\b" , "\b").replace("\\f" , "\f"));
            // Logs the raw content, before the escape sequences are converted.
            Log.e("消息明细",obj.getContent());
		}
		return false;
	}

}
