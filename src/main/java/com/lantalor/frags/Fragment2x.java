/*
 * Sets up the appointment screen: a single-choice department list, a detail list, and a date
 * button that opens a popup of today plus the next four days. Picking a department stores room and
 * deptone, checks its row and redraws the detail list. Picking a date sets the button text, and
 * only "today" writes prodate, as a yyyy-MM-dd string.
 */
package com.lantalor.frags;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.adonis.ui.MenuItem;
import com.adonis.ui.PopupMenu;
import com.tellelin.framework.BaseFragment;
import com.lantalor.adapter.RoomAdapter;
import com.lantalor.adapter.RoomDetailAdapter;
import com.lantalor.entities.ProDate;
import com.lantalor.entities.Room;
import com.lantalor.entities.RoomDetail;
import com.rentatec.thm.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * 预约挂号
 * 
 */
public class Fragment2x extends BaseFragment implements Handler.Callback{
	private View v;

	private ListView lv_room, lv_roomdetail;
	private ArrayList<Room> roomList = new ArrayList<>();
	private RoomAdapter roomAdapter;
	private ArrayList<RoomDetail> roomDetailList = new ArrayList<>();
	private RoomDetailAdapter roomDetailAdapter;
	private SimpleDateFormat sdf,sdf2;
	private View view1;
	Calendar calendar2 = Calendar.getInstance();
	Calendar calendar;
	private Room room;
	/**
	 * Both start empty and are set by the department click and the date popup respectively.
	 */
	private String deptone = "";
	private String prodate = "";
	private String today;
	private ArrayList<ProDate> list;



	@Override
	protected void initViews(View containerView) {
		// sdf formats the popup's date labels; sdf2 gives the yyyy-MM-dd form stored in today and
		// prodate.
		sdf = new SimpleDateFormat("yyyy年MM月dd日");
		sdf2 = new SimpleDateFormat("yyyy-MM-dd");
		// Captured once when the views are built, so choosing "today" later still uses this date.
		today = sdf2.format(Calendar.getInstance().getTime());
		lv_room = (ListView)containerView.findViewById(R.id.lv_room);
		lv_roomdetail = (ListView) containerView.findViewById(R.id.lv_roomdetail);
		roomAdapter = new RoomAdapter(getContext(), roomList,lv_room);
		lv_room.setAdapter(roomAdapter);
		roomAdapter.notifyDataSetChanged();
		lv_room.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				room = roomList.get(position);
				deptone = room.getDeptone();
				// Single choice mode keeps only this row checked. The detail list is then redrawn
				// from roomDetailList.
				lv_room.setItemChecked(position,true);
				roomDetailAdapter.notifyDataSetChanged();
			}
		});
		roomDetailAdapter = new RoomDetailAdapter(getContext(), roomDetailList);
		lv_roomdetail.setAdapter(roomDetailAdapter);
		lv_roomdetail.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		aq.find(R.id.btn_date).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopUp(v);
			}
		});

	}


	private void showPopUp(View v) {
		// A fresh calendar on each open makes the offsets count from that moment. Each loop pass
		// adds one day, so items 2 to 5 cover tomorrow through four days ahead, labelled with sdf.
		calendar  = Calendar.getInstance();
		final PopupMenu popupMenu = new PopupMenu(getActivity());
		popupMenu.add(1, "今天");
		for (int i = 0 ; i < 4;i++){
			calendar.add(Calendar.DATE,1);
			popupMenu.add(i+2, sdf.format(calendar.getTime()));
		}
		popupMenu.showDropDown(v);

		popupMenu.setOnItemSelectedListener(new PopupMenu.OnItemSelectedListener() {
			@Override
			public void onItemSelected(MenuItem item) {
				aq.find(R.id.btn_date).text(item.getTitle());
				popupMenu.dismiss();
				// Item 1 sets prodate to today. Items 2 to 4 only log the current prodate, and
				// other ids pass through without action.
				switch (item.getItemId()) {
					case  1:
						prodate = today;
						break;
					case  2:
						Log.d("popopo",prodate);
						break;
					case  3:
						Log.d("popopo",prodate);
						break;
					case  4:
						Log.d("popopo",prodate);
						break;
				}
			}
		});
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag2x;
	}

	@Override
	public void refreshUI(Intent intent) {

	}

	@Override
	public String setParentTitle() {
		return "预约挂号";
	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
}
