/*
 * Lists the user's system messages, keeps the saved read and unread totals in step with them, and
 * opens a message's detail screen on tap. initViews requests the list with isNeedLoading true, and
 * onRefresh requests it with false. Each reply refills the shared list and posts message 0 (no
 * rows) or 1 (has rows) to the Handler. handleMessage then creates the adapter on first use,
 * recounts the totals from the rows, saves them to SharedPreferences and shows them in tv1.
 * Opening and deleting a message adjust the saved totals directly, and onResume shows whatever
 * totals are saved.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.XSwipeListView;
import com.tellelin.framework.BaseFragmentActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.DateUtils;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.adapter.SystemMessageAdapter;
import com.lantalor.entities.SystemMessage;
import com.rentatec.thm.R;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseFragmentActivity implements Handler.Callback, XSwipeListView.IXListViewListener {
	private XSwipeListView lv;
	/**
	 * Shared with the adapter built in handleMessage, so it is refilled in place and never
	 * replaced.
	 */
	private ArrayList<SystemMessage> list = new ArrayList<SystemMessage>();
	private SystemMessageAdapter adapter;
	/**
	 * Created in initViews, so messages posted to it run handleMessage on the thread that created
	 * it.
	 */
	private Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_systemmessage);
		initTitlebar();
		initViews();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Shows the saved totals rather than counting the list, so changes made by readMessage
		// before the detail screen opened appear on return.
		aq.find(R.id.tv1).text(String.format(getString(R.string.sysmsg_str1), SharedPreferencesUtils.readUnread(this),SharedPreferencesUtils.readRead(this)));
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("消息管理");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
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
		lv = (XSwipeListView) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		lv.setPullLoadEnable(false);
		lv.setPullRefreshEnable(true);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// position is offset by one for the list header
				Intent intent=new Intent();
				// The detail screen reads this id back with getStringExtra("id").
				intent.putExtra("id", list.get(position-1).getMsgid());
				if(lv.canClick()){
				// readMessage must run before the flag is set to "Y" below, since it only moves
				// the totals while the flag is still "N"; swapping the two lines would leave the
				// totals unchanged.
				readMessage(list.get(position-1));
				list.get(position-1).setBl_read("Y");
				adapter.notifyDataSetChanged();
					goTo(SystemMessageDetailActivity.class, intent);
				}
			}
		});
		request(true);
	}

	private void request(boolean isNeedLoading){
		Global.getSystemMessageList(this,isNeedLoading,new MStringCallback(){

			@Override
			public void onError(Call call, Exception e) {
				lv.stopRefresh();
				lv.stopLoadMore();
				// The list keeps its previous rows here; message 0 shows the empty text and still
				// reruns the recount over those rows.
				handler.sendEmptyMessage(0);
			}

			@Override
			public void onResponse(JSONObject response) {
				// Cleared before parsing, so if the "data" field is missing or cannot be parsed,
				// the list ends empty and message 0 is posted.
				list.clear();
				try {
					String str=response.getString("data");
					ArrayList<SystemMessage> templist = JsonUtils.parse2SysMsgList(str);
					list.addAll(templist);
					if(list.size()==0)
					{
						handler.sendEmptyMessage(0);
					}
					else
					{
						handler.sendEmptyMessage(1);
					}

				} catch (JSONException e) {
					handler.sendEmptyMessage(0);
					e.printStackTrace();
				} finally{
					// Runs whether parsing succeeds or throws, so the refresh header is stopped in
					// every case.
					lv.stopRefresh();
					lv.stopLoadMore();
				}

			}

		});
	}
	@Override
	public void onRefresh() {
		request(false);
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 shows the empty-text view and message 1 hides it; both then continue to the
		// same rebuild below.
		switch (msg.what){
			case 0:
				aq.find(R.id.tv_empty).visible();
				break;
			case 1:
				aq.find(R.id.tv_empty).gone();
				break;
		}
		// Built on the first message only; it wraps the same list object, so later refills need
		// just notifyDataSetChanged.
		if(adapter==null){
			adapter=new SystemMessageAdapter(this,list,lv);
			lv.setAdapter(adapter);
		}
		adapter.notifyDataSetChanged();

		// Any flag other than "N", null included, counts as read; for flags N, Y, N the totals
		// become unread 2 and read 1, overwriting whatever readMessage or deleteMessage had saved.
		int unread=0;
		int read=0;
		for(int i=0;i<list.size();i++){
			if("N".equals(list.get(i).getBl_read())){
				unread++;
			}else{
				read++;
			}
		}

		SharedPreferencesUtils.keepUnread(this, unread);
		SharedPreferencesUtils.keepRead(this, read);
		aq.find(R.id.tv1).text(String.format(getString(R.string.sysmsg_str1), SharedPreferencesUtils.readUnread(this),SharedPreferencesUtils.readRead(this)));

		lv.setRefreshTime(DateUtils.getTimeLabel(this));
		// Returning false lets the Handler's own handleMessage run as well; a plain Handler does
		// nothing there.
		return false;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		getMenuInflater().inflate(R.menu.sysmsgdel, menu);
	}
	
	public void deleteMessage(final SystemMessage message){
		// Captured before the request with the same rule as the recount, so the reply lowers the
		// total the message was counted in.
		final boolean isRead=!"N".equals(message.getBl_read());
		Global.deleteMessage(this, message.getMsgid(), new MStringCallback(){

			@Override
			public void onError(Call call, Exception e) {}

			@Override
			public void onResponse(JSONObject response) {
				if(isRead){
					// For example, read 4 becomes 3; nothing changes if the request fails, since
					// onError is empty.
					SharedPreferencesUtils.keepRead(SystemMessageActivity.this, SharedPreferencesUtils.readRead(SystemMessageActivity.this)-1);
				}else{
					SharedPreferencesUtils.keepUnread(SystemMessageActivity.this, SharedPreferencesUtils.readUnread(SystemMessageActivity.this)-1);
				}
				showToast(R.string.sysmsg_str4);
				// Removes the entry from the list the adapter shows; the totals are not recounted
				// here, only decremented above.
				list.remove(message);
				adapter.notifyDataSetChanged();
				aq.find(R.id.tv1).text(String.format(getString(R.string.sysmsg_str1), SharedPreferencesUtils.readUnread(SystemMessageActivity.this),SharedPreferencesUtils.readRead(SystemMessageActivity.this)));
			}
			
		});
	}

	/**
	 * Moves one count only while the message is still unread ("N", as in the recount). For
	 * example, unread 3 and read 5 become 2 and 6. Once the flag is "Y", a second call changes
	 * nothing.
	 */
	private void readMessage(final SystemMessage message){
		final boolean isRead=!"N".equals(message.getBl_read());
		if(!isRead){
			SharedPreferencesUtils.keepUnread(this, SharedPreferencesUtils.readUnread(this)-1);
			SharedPreferencesUtils.keepRead(this, SharedPreferencesUtils.readRead(this)+1);
		}
	}
}
