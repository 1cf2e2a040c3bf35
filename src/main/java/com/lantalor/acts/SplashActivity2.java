/*
 * Shows a splash image, tries an automatic login with stored credentials, and after a 2 second
 * delay opens either NewbieActivity or MainActivity. The image comes from a URL that an earlier
 * run saved in shared preferences. requestPics fetches the first ad image, both to show it now and
 * to save it for the next launch. login calls goWhatActivity when credentials are missing, when
 * the request fails, and after the response is handled or fails to parse.
 */
package com.lantalor.acts;

import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.Ad;
import com.lantalor.entities.User;
import com.rentatec.thm.R;
import com.rentatec.thm.acts.NewbieActivity;

import java.util.ArrayList;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity2 extends BaseActivity {
	private ImageView iv;
	private Handler handler;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash2);
		iv = (ImageView) findViewById(R.id.iv_logo2);
		// 设置别名到服务器
		JPushInterface.setAlias(this, "", new TagAliasCallback() {
			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
			}
		});

		handler = new Handler();
		// A null or empty saved URL falls back to the bundled splash drawable; otherwise Glide
		// loads the saved image.
		String url = SharedPreferencesUtils.readSplash(this);
		if (url == null || "".equals(url)) {
			iv.setImageResource(R.drawable.splash);
		} else {
			Glide.with(this).load(url).into(iv);
		}
		// Login and the ad request run side by side; only login decides when to navigate.
		login();
		requestPics();
	}

	private void goWhatActivity() {
		// When the newbie flag reads true the main screen opens after 2000 ms. Otherwise
		// keepNewbie is called first, and NewbieActivity opens after the same delay.
		if (SharedPreferencesUtils.readNewbie(this)) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doMain();
				}
			}, 2000);
		} else {
			SharedPreferencesUtils.keepNewbie(this);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doNewbie();
				}
			}, 2000);
		}

	}

	/**
	 * Both targets finish this activity so that going back does not return to the splash.
	 */
	private void doNewbie() {
		goTo(NewbieActivity.class);
		finish();
	}

	private void doMain() {
		goTo(MainActivity.class);
		finish();
	}

	private void requestPics() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Requests ads with type "0" and uses only the first one. An empty data string or
				// an empty list leaves the shown image and the stored URL unchanged. Any exception
				// from Glide is swallowed, so the URL is still saved.
				Global.searchActivity(SplashActivity2.this, "0", new MStringCallback() {
					@Override
					public void onError(Call call, Exception e) {
					}

					@Override
					public void onResponse(JSONObject response) {
						try {
							String data = response.getString("data");
							ArrayList<Ad> ads = "".equals(data) ? null : JsonUtils.parse2AdList(data);
							if (ads != null && !ads.isEmpty()) {
								String url = ads.get(0).getImage();
								try {
									Glide.with(SplashActivity2.this).load(url).into(iv);
								} catch (Exception e) {
								}
								SharedPreferencesUtils.keepSplash(SplashActivity2.this, url);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
			}
		}).start();
	}

	private void login() {
		final String username = SharedPreferencesUtils.readUser(this);
		final String password = SharedPreferencesUtils.readPwd(this);
		// If either stored value is empty, no request is made and navigation is scheduled straight
		// away.
		if ("".equals(username) || "".equals(password)) {
			goWhatActivity();
		} else {
			Global.login(this, username.toString().trim(), password.toString().trim(), new MStringCallback() {
				@Override
				public void onError(Call call, Exception e) {
					goWhatActivity();
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						String data = response.getString("data");
						// On success the parsed user becomes the global user, push is resumed if
						// it was stopped, and the alias is set to the member id. The user info and
						// the trimmed credentials are then cached before navigating.
						Global.setUserInstance(JsonUtils.parse2Obj(data, User.class));
						// 推送
						try {
							if (JPushInterface.isPushStopped(getApplicationContext())) {
								JPushInterface.resumePush(getApplicationContext());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						JPushInterface.setAlias(SplashActivity2.this, Global.getUserInstance().getMemid(), new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias, Set<String> tags) {
							}
						});
						Global.writeCachedUserInfo(Global.getUserInstance().getMemid(), Global.getUserInstance());
						Global.keepLoginInfo(username.toString().trim(), password.toString().trim(), Global.getUserInstance().getMemid());
						goWhatActivity();
					} catch (JSONException e) {
						e.printStackTrace();
						goWhatActivity();
					}
				}
			});
		}
	}
}
