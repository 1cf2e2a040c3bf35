/*
 * Registers a new account and closes once the server accepts it. reg() checks the form locally and
 * then calls Global.reg. On success it stores the returned user, binds a push alias to the member
 * id, caches the user and the password digest for automatic login, and sends a login broadcast.
 * The send-code button runs CooldownRunnable, which claims canSendCode, asks Global.checkmobile
 * for a code and starts a countdown thread. That thread posts the seconds left to handler, which
 * updates the button and frees canSendCode when the count reaches zero. initCountdownHandler must
 * run before the button can be tapped, because the error and countdown paths both send to handler.
 */
package com.lantalor.acts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.adonis.ui.ImageTextView;
import com.adonis.ui.WebViewActivity;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.thm.Global;
import com.lantalor.entities.User;
import com.rentatec.thm.R;

import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

	private CheckBox cb;
	/**
	 * True means a new code request may start. CooldownRunnable clears it with compareAndSet. It
	 * is set back only after an invalid number or when handler receives 0.
	 */
	private final AtomicBoolean canSendCode = new AtomicBoolean(true);
	/**
	 * Created in initCountdownHandler; each message's what field holds the seconds remaining.
	 */
	private Handler handler;
	/**
	 * Set by reg() from et2 and read again in the success callback for keepLoginInfo.
	 */
	private String tel;
	/**
	 * Read only by goNextOrNot, which opens the named class, or sets result 200 and finishes when
	 * this is null.
	 */
	private String nextActName = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register2);
		nextActName = getIntent()
				.getStringExtra("nextactname");
		initTitlebar();
		initCountdownHandler();

		cb = (CheckBox) findViewById(R.id.cb);
		aq.find(R.id.tvb).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping tvb toggles the agreement checkbox, so the label works like part of the
				// box.
				cb.setChecked(!cb.isChecked());
			}
		});

		aq.find(R.id.btn21).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new CooldownRunnable thread; canSendCode decides whether that tap
				// does anything.
				new Thread(new CooldownRunnable()).start();
			}
		});

		aq.find(R.id.tv9).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(WebViewActivity.class,
						new Intent().putExtra("title", "服务条款").putExtra("url",
								"file:///android_asset/term.html"));
			}
		});

		aq.find(R.id.tv11).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(WebViewActivity.class,
						new Intent().putExtra("title", "隐私安全").putExtra("url",
								"file:///android_asset/privacy.html"));
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text(getString(R.string.reg_str0));
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		aq.find(R.id.btn_register).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				reg();

			}

		});
	}

	/**
	 * The checks run in a fixed order and only the first failure is shown. For example, an empty
	 * code together with a 5-character password shows reg_str31, not reg_str15. Only password1's
	 * length is checked; password2 is covered by the match test that follows.
	 */
	private void reg() {
		tel = aq.find(R.id.et2).getText().toString().trim();
		String verificationCode = aq.find(R.id.et3).getText().toString().trim();
		final String password1 = aq.find(R.id.et4).getText().toString().trim();
		String password2 = aq.find(R.id.et5).getText().toString().trim();
		if ("".equals(tel)) {
			showToast(R.string.reg_str21);
		} else if ("".equals(password1)) {
			showToast(R.string.reg_str8);
		} else if ("".equals(password2)) {
			showToast(R.string.reg_str11);
		} else if ("".equals(verificationCode)) {
			showToast(R.string.reg_str31);
		} else if (password1.length() < 6) {
			showToast(R.string.reg_str15);
		} else if (!password1.equals(password2)) {
			showToast(R.string.reg_str16);
		} else if (!aq.find(R.id.cb).isChecked()) {
			showToast(R.string.reg_str17);
		} else {
			// The et6 value is sent untrimmed and may be empty, since nothing validates it.
			Global.reg(RegisterActivity.this, password1, password2,
					tel, verificationCode, aq.find(R.id.et6)
							.getText().toString(), new MStringCallback() {

						@Override
						public void onError(Call call, Exception result) {
						}

						@Override
						public void onResponse(JSONObject response) {
							showToast(R.string.reg_str20);
							try {
								String str = response.getString("data");
								// Global.user is replaced here before the getUserInstance calls
								// below read its member id.
								Global.user = JsonUtils.parse2Obj(str,
										User.class);
								// The alias is the member id; the result callback ignores the
								// outcome.
								JPushInterface.setAlias(RegisterActivity.this,
										Global.getUserInstance().getMemid(),
										new TagAliasCallback() {

											@Override
											public void gotResult(int arg0,
													String arg1,
													Set<String> arg2) {

											}
										});
								Global.writeCachedUserInfo(Global
										.getUserInstance().getMemid(),
										Global.getUserInstance());
								// Stores the digest of the trimmed password as entered, which is
								// what the automatic login sends.
								Global.keepLoginInfo(tel, MD5Util.MD5(MD5Util.MD5(password1)), "");
								// Because the broadcast is sent with a permission, only receivers
								// holding REFRESH get the "login"="on" extra.
								sendOrderedBroadcast(
										new Intent("com.adonis.refresh.thm").putExtra(
												"login", "on"),
										"com.rentatec.thm.permission.REFRESH");
								// If "data" is missing or unparsable, the JSONException skips the
								// rest and the screen stays open, although the success toast has
								// already shown.
								finish();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		}
	}

	private void initCountdownHandler() {
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				// A value of 0 restores the reg_str25 text and allows sending again. Any other
				// value disables the button and shows, for example, "42" followed by reg_str22.
				int time = msg.what;
				if (time == 0) {
					aq.find(R.id.btn21).enabled(true)
							.text(R.string.reg_str25);
					canSendCode.set(true);
				} else {
					aq.find(R.id.btn21).enabled(false)
							.text(time + getString(R.string.reg_str22));
				}
			}
		};
	}

	class CooldownRunnable implements Runnable {

		@Override
		public void run() {
			// Only one tap wins the true-to-false switch. Later taps return at once until the flag
			// is released.
			if (canSendCode.compareAndSet(true, false)) {
				final String tel = aq.find(R.id.et2).getText().toString()
						.trim();
				// Only 11-character numbers go on. Otherwise the flag is reset so the user can
				// correct the number and retry.
				if ("".equals(tel) || tel.length() != 11) {
					showToast(R.string.reg_str24);
					canSendCode.set(true);
				} else {

					Global.checkmobile(RegisterActivity.this, tel, "regist",
							new MStringCallback() {
								@Override
								public void onError(Call call, Exception result) {
									// Sending 0 re-enables the button and resets the flag, so a
									// failed request does not leave code sending blocked.
									handler.sendEmptyMessage(0);
								}

								/**
								 * 获取验证码
								 */
								@Override
								public void onResponse(JSONObject response) {
									try {
										// Fills the code field with the response's "data" value.
										aq.find(R.id.et3).text(
												response.getString("data"));
									} catch (JSONException e) {
										e.printStackTrace();
									}
									new Thread(new Runnable() {
										@Override
										public void run() {
											// Sends 60 down to 0 one second apart, which is 61
											// messages over about a minute; the final 0 re-enables
											// the button. It stops once this screen is destroyed.
											for (int i = 60; i >= 0 && !isDestroyed(); i--) {
												try {
													handler.sendEmptyMessage(i);
													Thread.sleep(1000);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}

									}).start();
								}
							});

				}
			}

		}
	}

	/**
	 * When nextActName is set, the class is loaded by name, opened, and this screen finishes. A
	 * ClassNotFoundException leaves the screen open. When it is null, the method returns result
	 * 200 to the caller.
	 */
	private void goNextOrNot() {
		if (nextActName != null) {
			try {
				@SuppressWarnings("unchecked")
				Class<Activity> c = (Class<Activity>) Class
						.forName(nextActName);
				goTo(c);
				finish();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			setResult(200);
			finish();
		}
	}

}
