/*
 * Lets the user pick a department and a date and lists that department's slots for that date.
 * Picking a slot with availability opens RegInfoActivity. Each of the three Global lookups stores
 * its parsed result in a field and posts a message, and handleMessage builds the adapters on the
 * main thread. deptone and prodate hold the current selection, and every detail reload reuses
 * them, including the one in onRestart.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.MenuItem;
import com.adonis.ui.PopupMenu;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.RoomAdapter;
import com.lantalor.adapter.RoomDetailAdapter;
import com.lantalor.entities.ProDate;
import com.lantalor.entities.Room;
import com.lantalor.entities.RoomDetail;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registration screen showing departments on the left and their slots on the right. The first load
 * chains like this: request → message 1 → requestdate → message 3 → requestRoomDetail, using the first
 * room and the first date.
 */
public class RegActivity extends BaseActivity implements Handler.Callback {
	private Handler handler;
	private ListView lv_room, lv_roomdetail;
	private ArrayList<Room> roomList;
	private ArrayList<RoomDetail> roomDetailList;
	private RoomAdapter roomAdapter;
	private RoomDetailAdapter roomDetailAdapter;
	private Room room;
	/**
	 * Only message 3 clears this, so the first room and first date are auto-selected once. Later
	 * room or date loads don't reset the selection.
	 */
	private boolean isInit = true;
	/**
	 * Current selection, sent with every detail request. It stays empty until the first load or a
	 * user pick sets it.
	 */
	private String deptone = "";
	private String prodate = "";
	private ArrayList<ProDate> dateList;// 日程表
	private RoomDetail roomDetail;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reg);
		// goTo does not end onCreate, so setup and the room request still run when no user is set.
		if (Global.user == null) {
			goTo(LoginActivity.class);
		}
		initTitlebar();
		init();
		request();
	}

	private void init() {
		handler = new Handler(this);
		lv_room = (ListView) findViewById(R.id.lv_room);
		lv_room.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_roomdetail = (ListView) findViewById(R.id.lv_roomdetail);
		lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int postion, long id) {
				// Changing room keeps the chosen date and reloads slots for the new department.
				room = roomList.get(postion);
				deptone = room.getDeptone();
				lv_room.setItemChecked(postion, true);
				roomAdapter.notifyDataSetChanged();
				requestRoomDetail(deptone, prodate);
			}

		});
		lv_roomdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				roomDetail = roomDetailList.get(position);
				Log.d("", roomDetail.getIfhavenum());
				// Only slots flagged "Y" open RegInfoActivity, passing the RoomDetail as the
				// serializable "info" extra that screen reads. Other rows ignore the click.
				if (roomDetail.getIfhavenum().equals("Y")) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("info", roomDetail);
					goTo(RegInfoActivity.class, new Intent().putExtras(bundle));
				}
			}
		});
		aq.find(R.id.btn_date).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPopUp(v);
			}

		});
	}

	/**
	 * Loads the schedule into dateList, which showPopUp and message 3 both read.
	 */
	private void requestdate() {
		Global.searchdate(this, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					dateList = JsonUtils.proDateList(str);
					ArrayList<String> temp = new ArrayList<String>();
					for (ProDate pd : dateList) {
						temp.add(pd.getProdate());
					}
					handler.sendEmptyMessage(3);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void request() {
		Global.searchroom(this, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					roomList = JsonUtils.roomList(str);
					handler.sendEmptyMessage(1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void requestRoomDetail(String deptone, String prodate) {
		Global.roomdetail(this, deptone, prodate, new MStringCallback() {

			@Override
			public void onError(Call call, Exception e) {

			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String str = response.getString("data");
					roomDetailList = JsonUtils.roomList2(str);
					handler.sendEmptyMessage(2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void showPopUp(View v) {
		// Does nothing until requestdate has answered. Each item's id is its index in dateList, so
		// picking item 2 uses dateList.get(2) and its prodate.
		if (dateList != null) {
			PopupMenu popupMenu = new PopupMenu(this);
			for (int i = 0; i < dateList.size(); i++) {
				popupMenu.add(i, dateList.get(i).getProdatename());
			}
			popupMenu.showDropDown(v);
			popupMenu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {

				@Override
				public void onItemSelected(MenuItem item) {
					aq.find(R.id.btn_date).text(item.getTitle());
					prodate = dateList.get(item.getItemId()).getProdate();
					requestRoomDetail(deptone, prodate);
				}
			});
		}
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("预约挂号");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Rebuilt on each room load. On the first load it also starts the date request and
			// checks row 0, matching the room that message 3 will pick.
			roomAdapter = new RoomAdapter(this, roomList, lv_room);
			lv_room.setAdapter(roomAdapter);
			if (isInit) {
				requestdate();
				lv_room.setItemChecked(0, true);
				roomAdapter.notifyDataSetChanged();
			}
			break;
		case 2:
			roomDetailAdapter = new RoomDetailAdapter(this, roomDetailList);
			lv_roomdetail.setAdapter(roomDetailAdapter);
			break;
		case 3:
			if (isInit) {
				// Uses the first date and the first room for the initial slot request, so both
				// lists must be non-empty here.
				prodate = dateList.get(0).getProdate();
				deptone = roomList.get(0).getDeptone();
				requestRoomDetail(deptone, prodate);
				isInit = false;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Refreshes slots for the current department and date whenever the screen comes back, for
		// example after RegInfoActivity closes.
		requestRoomDetail(deptone, prodate);
	}

}
