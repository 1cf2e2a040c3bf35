/*
 * Lets the logged-in user set a new password after confirming a code sent to their own phone
 * number. The number is filled in from the current user and cannot be edited. Pressing the send
 * button runs CooldownRunnable, which requests a code through Global.checkmobile and, on success,
 * starts a 60-second countdown on another thread that drives countdownHandler. submit() checks the
 * fields in order and, once the change succeeds, logs the user out and opens LoginActivity.
 */
package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.rentatec.thm.R;

import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends BaseActivity {

	private Handler countdownHandler;
	/**
	 * Gate that allows only one code request and countdown at a time. It is reset when the
	 * countdown reaches 0, when the request fails, or when the phone number is invalid.
	 */
	private final AtomicBoolean canSendCode = new AtomicBoolean(true);
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgetpwd);
		// 创建bar
		initTitlebar();
		initCountdownHandler();
		aq.find(R.id.tv1).text(Global.getUserInstance().getMobilephone()).enabled(false);
		aq.find(R.id.btn21).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new Thread(new CooldownRunnable()).start();
			}
		});
	}

	class CooldownRunnable implements Runnable {

		@Override
		public void run() {
			// compareAndSet makes repeated taps during a pending request or a running countdown do
			// nothing.
			if (canSendCode.compareAndSet(true, false)) {
				String tel = aq.find(R.id.tv1).getText().toString().trim();
				if (!"".equals(tel) && tel.length() == 11) {
					Global.checkmobile(ChangePasswordActivity.this, tel, "changepassword", new MStringCallback() {

						@Override
						public void onError(Call arg0, Exception arg1) {
							// Message 0 takes the same path as the end of the countdown,
							// re-enabling the button and clearing the gate.
							countdownHandler.sendEmptyMessage(0);
							
						}
						
						@Override
						public void onResponse(JSONObject response) {
							System.out.println(response);
							try {
								// The code field is filled with the response's "data" string.
								aq.find(R.id.et).text(response.getString("data"));
							} catch (JSONException e) {
								e.printStackTrace();
							}
							new Thread(new Runnable() {

								@Override
								public void run() {
									// Sends 60 down to 0, one per second, so the button label
									// counts down and 0 ends it. The loop stops early if the
									// activity is destroyed.
									for (int i = 60; i >= 0 && !isDestroyed(); i--) {
										try {
											countdownHandler.sendEmptyMessage(i);
											Thread.sleep(1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
			
								}
							}).start();
							
						}
					});
				} else {
					showToast(R.string.reg_str24);
					canSendCode.set(true);
				}
			}

		};
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text(R.string.setting_str5);
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		ImageTextView itv2 = (ImageTextView) findViewById(R.id.itv_2);
		itv2.setText(getString(R.string.forgetpassword_str2));
		itv2.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	/**
	 * The first failed check shows its toast and stops. The password must have at least 6
	 * characters after trimming and must equal the repeated entry.
	 */
	private void submit() {
		String code = aq.find(R.id.et).getText().toString().trim();
		String tel = aq.find(R.id.tv1).getText().toString().trim();
		String password = aq.find(R.id.tv2).getText().toString().trim();
		String repassword = aq.find(R.id.tv3).getText().toString().trim();
		if ("".equals(tel)) {
			showToast(R.string.forgetpassword_str3);
		} else if ("".equals(code)) {
			showToast(R.string.forgetpassword_str4);
		} else if ("".equals(password)) {
			showToast(R.string.forgetpassword_str5);
		} else if ("".equals(repassword)) {
			showToast(R.string.forgetpassword_str6);
		} else if (password.length() < 6) {
			showToast(R.string.forgetpassword_str7);
		} else if (!password.equals(repassword)) {
			showToast(R.string.forgetpassword_str8);
		} else {
			Global.passedit(this, tel, code, password, repassword, new MStringCallback() {

				@Override
				public void onResponse(JSONObject response) {
					showToast("密码修改成功，请重新登录");
					Global.logout(false);
					// The ordered broadcast carries login "off" and reaches only receivers holding
					// the refresh permission; result 200 is set before the login screen opens.
					sendOrderedBroadcast(new Intent("com.adonis.refresh.thm").putExtra("login", "off"), "com.rentatec.thm.permission.REFRESH");
					setResult(200);
					goTo(LoginActivity.class, new Intent().putExtra("islogout", true));
				}

				@Override
				public void onError(Call call, Exception e) {
					
				}
			});
		}
	}

	private void initCountdownHandler() {

		// Created in onCreate, so it handles the countdown messages on the main thread. msg.what
		// carries the seconds left.
		countdownHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				int time = msg.what;
				if (time == 0) {
					aq.find(R.id.btn21).enabled(true).text(R.string.forgetpassword_str10);
					canSendCode.set(true);
				} else {
					aq.find(R.id.btn21).enabled(false).text(time + getString(R.string.forgetpassword_str11));
				}
			};
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
