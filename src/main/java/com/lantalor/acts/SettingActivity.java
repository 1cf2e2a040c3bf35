/*
 * Shows a settings screen as a five-row list plus a logout button, and routes each row tap by its
 * position. The cache row is filled in asynchronously. displayCaches and clearCaches scan or empty
 * Glide's photo cache directory on a background thread, then post message 11 or 12 to the Handler
 * created in onCreate. handleMessage then replaces list entry 3 and refreshes the adapter on the
 * main thread. The handler must exist before displayCaches runs, and the row order is fixed
 * because the click switch and handleMessage both index into it.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.adonis.ui.ConfirmDialog;
import com.adonis.ui.ImageTextView;
import com.adonis.ui.StaticListView;
import com.bumptech.glide.Glide;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.listener.MDialogListener;
import com.tellelin.thm.Global;
import com.lantalor.adapter.Fragment4Adapter;
import com.lantalor.entities.Frag4Item;
import com.rentatec.thm.R;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class SettingActivity extends BaseActivity implements Handler.Callback {

	private ArrayList<Frag4Item> list;

	private Fragment4Adapter adapter;

	private Handler handler;

	private ConfirmDialog cd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler uses this activity as its callback and is built before displayCaches starts
		// the thread that posts to it.
		handler = new Handler(this);
		setContentView(R.layout.activity_setting);
		initTitlebar();
		initView();
		displayCaches();
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text(getString(R.string.setting_str1));
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	/**
	 * Turns off Umeng's automatic popup and registers a listener, so the result of the check
	 * decides what is shown; forceUpdate then starts the check that reports back here.
	 */
	private void checkUpdate() {
		UmengUpdateAgent.setUpdateAutoPopup(false); // 不自动弹出更新对话框
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				if (SettingActivity.this != null) {
					// Statuses 0, 7 and 2 all open Umeng's update dialog with the returned info, 1
					// shows the no-update toast, and any other status is ignored.
					switch (updateStatus) {
					case 0: // has update
					case 7:
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
								updateInfo);
						break;
					case 1: // has no update
						showToast(getString(R.string.f4_str6));
						break;
					case 2: // none wifi
						UmengUpdateAgent.showUpdateDialog(SettingActivity.this,
								updateInfo);
						break;

					default:
						break;
					}
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}

	private void initView() {
		list = new ArrayList<Frag4Item>();
		// Click positions 0 to 4 and the index 3 overwritten in handleMessage assume exactly this
		// order. The cache row starts with an empty detail until displayCaches reports, and the
		// last row shows the version label from getPackageInfo.
		list.add(new Frag4Item(R.drawable.icon_set_pwd, "登录密码", getString(R.string.setting_str4), 0));
		list.add(new Frag4Item(R.drawable.icon_set_person, "我的就诊人", "", 30));
		list.add(new Frag4Item(R.drawable.icon_set_addr, "收货地址", "", 0));
		list.add(new Frag4Item(R.drawable.icon_set_clear, "清除缓存", "", 30));
		list.add(new Frag4Item(R.drawable.icon_set_down, "检查更新", getPackageInfo(), 30));
		StaticListView lv = (StaticListView) findViewById(R.id.lv);
		adapter = new Fragment4Adapter(this, list);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions 0 to 2 need a signed-in user and send anyone without one to
				// LoginActivity instead; positions 3 and 4 work without login.
				switch (position) {
				case 0:
					if(Global.getUserInstance()==null){
						goTo(LoginActivity.class);
					}else {
						goTo(ChangePasswordActivity.class);
					}
					break;
				case 1:
					if(Global.getUserInstance()==null){
						goTo(LoginActivity.class);
					}else {
						goTo(MyFamilyActivity.class);
					}
					break;
				case 2:
					if (Global.getUserInstance()==null) {
						goTo(LoginActivity.class);
					}else{
						goTo(AddressActivity.class);
					}
					break;
				case 3:
					clearCaches();
					break;
				case 4:
					checkUpdate();
					break;

				default:
					break;
				}
			}
		});
			aq.find(R.id.btn_logout).clicked(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismisses a dialog still showing from an earlier tap, so only one confirm
					// dialog is on screen before cd is replaced.
					if(cd != null && cd.isShowing()){
						cd.dismiss();
					}
					cd = new ConfirmDialog(SettingActivity.this, getString(R.string.f3_str11), new MDialogListener() {
						@Override
						public void onYes() {
							// On confirm, logs out and sends an ordered broadcast carrying
							// login=off, limited to holders of the refresh permission. It then
							// opens LoginActivity flagged islogout and closes this screen.
							Global.logout(true);
							sendOrderedBroadcast(new Intent("com.adonis.refresh.thm").putExtra("login","off"), "com.rentatec.thm.permission.REFRESH");
							goTo(LoginActivity.class, new Intent().putExtra("islogout", true));
							finish();
						}
						@Override
						public void onNO() {
						
						}
					});
					cd.show();
				}
			});
		// Hides logout for guests at creation; onResume repeats this check on each return.
		if(Global.getUserInstance()==null){
			aq.find(R.id.btn_logout).gone();
		}
	}

	private void displayCaches() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Sums the file sizes in megabytes as a float. For example, two files of 1,572,864
				// bytes each add 1.5 + 1.5 = 3.0, which is formatted as "3.00M". Only direct
				// children of the directory are counted.
				float size = 0;
				File[] files = Glide.getPhotoCacheDir(SettingActivity.this).listFiles();
				for (File f : files) {
					size += (f.length() / 1024f) / 1024f;
				}
				// The result goes back through the handler because the list and adapter are
				// changed only on the main thread; message 11 carries a size report.
				Message msg = handler.obtainMessage(11);
				Bundle bundle = new Bundle();
				bundle.putString("cachessize", new DecimalFormat("0.00").format(size) + "M");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	private void clearCaches() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Deletes each direct child of the cache directory without checking the results,
				// then reports a fixed "0.00M" with message 12, so the row shows zero and a toast
				// appears.
				File[] files = Glide.getPhotoCacheDir(SettingActivity.this).listFiles();
				for (File f : files) {
					f.delete();
				}
				Message msg = handler.obtainMessage(12);
				Bundle bundle = new Bundle();
				bundle.putString("cachessize", "0.00M");
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}).start();
	}

	// 配置当前版本信息
	private String getPackageInfo() {
		// Builds the update row's detail by prefixing the f4_str7 string to this app's own
		// versionName, read from PackageManager with no flags.
		PackageInfo info = null;
		PackageManager manager = getPackageManager();
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return getString(R.string.f4_str7) + info.versionName;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-checks the login each time the screen returns to the foreground, so logging in or out
		// elsewhere shows or hides the button.
		if(Global.getUserInstance()!=null){
			aq.find(R.id.btn_logout).visible();
		}else{
			aq.find(R.id.btn_logout).gone();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 11:
			// Both messages rebuild entry 3 with the same icon, label and value 30 but a new size
			// text, then notify the adapter so the list redraws. Message 12 also confirms the
			// clear with a toast.
			list.set(3, new Frag4Item(R.drawable.icon_set_clear, "清除缓存", msg.getData().getString("cachessize"), 30));
			adapter.notifyDataSetChanged();
			break;
		case 12:
			showToast("缓存已清理");
			list.set(3, new Frag4Item(R.drawable.icon_set_clear, "清除缓存", msg.getData().getString("cachessize"), 30));
			adapter.notifyDataSetChanged();
			break;

		default:
			break;
		}
		// Returning false lets the Handler run its own handleMessage, which does nothing for a
		// plain Handler like this one.
		return false;
	}
}
