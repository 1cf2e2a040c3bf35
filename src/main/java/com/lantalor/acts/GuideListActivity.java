/*
 * Presents a two-column symptom picker: body parts for the given sex on the left, the chosen
 * part's symptoms on the right, and a continue button that forwards the checked symptoms to the
 * possible-disease list. Start-up reads type and sex from the intent and fires two requests, one
 * for body parts and one for symptoms keyed by type. When the body parts arrive, the part whose
 * bodygra equals type is checked and scrolled to, and its symptoms are requested again by
 * bodypart. Network callbacks only store lists and post a message, and handleMessage builds the
 * adapters on the main thread. Tapping another part repeats the symptom request for that part.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.BodyAdapter;
import com.lantalor.adapter.SymptomAdapter;
import com.lantalor.entities.Body;
import com.lantalor.entities.Symptom;
import com.rentatec.thm.R;

import java.util.ArrayList;
import java.util.HashSet;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//***症状列表界面***
public class GuideListActivity extends BaseActivity implements Handler.Callback {
	private ListView lv0, lv1;// *listview*
	/**
	 * requestBodyList fills this list. markList0 and the part click listener read it by position.
	 */
	private ArrayList<Body> list0;// *部位列表*
	/**
	 * Each symptom response replaces this list, and it is never left null because
	 * goWithCheckedItemsId iterates it.
	 */
	private ArrayList<Symptom> list1 = new ArrayList<Symptom>();// *症状列表*
	private BodyAdapter adapter0;
	private SymptomAdapter adapter1;
	/**
	 * bodypart stays null until markList0 finds a match or the user taps a part. While it is null,
	 * the continue button does nothing.
	 */
	private String type, sex,// *传过来的type不是具体的部位而是类型：如 头部等*,*传过来的sex*
			bodypart;// *部位*
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guidelist);

		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		sex = intent.getStringExtra("sex");
		initViews(); // *初始化控件*
		initTitlebar(); // *初始化标题栏*

	}

	/**
	 * 请求部位 *************
	 */
	private void requestBodyList(String sex) {
		Global.getBodyList(this, sex, new MStringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					list0 = JsonUtils.parse2BodyList(response.getString("data"));

					// A null or empty list sends 0, which handleMessage ignores, so the left list
					// then stays empty.
					if (list0 == null || list0.size() == 0) {
						handler.sendEmptyMessage(0);
					} else {
						handler.sendEmptyMessage(1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0);
				}
			}
		});
	}

	/**
	 * 请求症状 *************
	 */
	private void requestSymptomList(String sex, String bodypart) {
		Global.getBodyList2(this, sex, bodypart, new MStringCallback() {
			@Override
			public void onError(Call arg0, Exception arg1) {
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				list1.clear();
				try {
					list1 = JsonUtils.parse2SymptomList(response.getString("data"));
					if (list1 == null || list1.size() == 0) {
						// Data that parses to no list shows no symptoms, as an empty one does.
						list1 = new ArrayList<Symptom>();
						handler.sendEmptyMessage(2);
					} else {
						handler.sendEmptyMessage(2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(0); //将信息放入消息队列,通知UI主线程更改UI
				}
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("症状列表");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText("继续");
		itv2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goWithCheckedItemsId();
			}
		});
	}

	//*将选中的症状放到Intent中*//
	private void goWithCheckedItemsId() {
		// A set drops duplicate symptom names. HashSet order is unspecified, so the names can come
		// out in any order.
		HashSet<String> set = new HashSet<String>();
		for (Symptom s : list1) {
			if (s.isChecked()) {
				set.add(s.getSymptom());
			}
		}
		// With no body part chosen, the button stays silent and shows not even a toast.
		if (bodypart != null) {
			if (set.isEmpty()) {
				showToast("请选择症状继续");
			} else {
				// set.toString gives "[x, y]", and removing the brackets yields "x, y". A name
				// that itself contains a bracket loses it too.
				String str = set.toString().replace("[", "").replace("]", "");
				// The extras are added to this screen's own incoming intent, so the sex and type
				// from GuideActivity travel with params and bodypart to the next screen.
				goTo(GuideListActivity2.class, getIntent().putExtra("params", str).putExtra("bodypart", bodypart));
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// 0 marks a failed or empty request and changes nothing on screen.
		case 0:

			break;
		case 1:
			adapter0 = new BodyAdapter(this, list0, lv0);
			lv0.setAdapter(adapter0);
			// markList0 needs list0 filled, which is why it runs only in this branch.
			markList0();
			break;
		case 2:
			// A fresh SymptomAdapter is built for each response, so the right list shows only the
			// latest response's symptoms.
			adapter1 = new SymptomAdapter(GuideListActivity.this, list1, lv1);
			lv1.setAdapter(adapter1);
			break;
		}
		return false;
	}

	/**
	 * 定位list0，设置listview0初始位置 *************
	 */
	private void markList0() {
		for (int i = 0; i < list0.size(); i++) {
			// Because equals is called on type, an item with a null bodygra is just skipped. The
			// first match wins and the loop stops. If nothing matches, bodypart stays null and no
			// second symptom request is made.
			if (type.equals(list0.get(i).getBodygra())) {
				lv0.setItemChecked(i, true);
				setListViewPos(i);
				bodypart = list0.get(i).getBodypart();
				// This second request, by bodypart, follows the one by type made in initViews, and
				// whichever response is handled last decides list1.
				requestSymptomList(sex, list0.get(i).getBodypart());
				break;
			}
		}
	}

	/**
	 * 设置listview位置
	 * 
	 * @param pos
	 */
	private void setListViewPos(int pos) {
		lv0.setSelection(pos);
	}

	private void initViews() {
		// The handler is created first because both requests at the end of this method post to it.
		handler = new Handler(this);
		lv0 = (ListView) findViewById(R.id.lv0);
		lv0.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv0.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Picking a part records it for the continue button and reloads the right list.
				// The check is set explicitly so the single-choice highlight moves to the tapped
				// row.
				bodypart = list0.get(position).getBodypart();
				requestSymptomList(sex, bodypart);
				lv0.setItemChecked(position, true);
				adapter0.notifyDataSetChanged();

			}

		});

		lv1 = (ListView) findViewById(R.id.lv1);
		lv1.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// goWithCheckedItemsId reads each Symptom's isChecked, not the ListView's checked
				// positions. This handler only asks the adapter to redraw.
				adapter1.notifyDataSetChanged();
			}
		});

		requestBodyList(sex);// *请求部位信息（内部传给BodyAdapter）*//
		// type is a category, such as the head value GuideActivity sends, not a body part.
		// markList0 later requests again by the matched bodypart.
		requestSymptomList(sex, type);// *请求症状信息（内部传给SymptomAdapter）*//
	}
}
