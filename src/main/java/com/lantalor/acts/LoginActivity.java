package com.lantalor.acts;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.JsonUtils;
import com.tellelin.framework.utils.MD5Util;
import com.tellelin.framework.utils.SharedPreferencesUtils;
import com.tellelin.thm.Global;
import com.lantalor.entities.User;
import com.rentatec.thm.R;

import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录<br>
 * Opened after a logout with the extra "islogout" = true; Back then returns to MainActivity
 * instead of the logged-out screen behind.
 */
public class LoginActivity extends BaseActivity {

	private boolean isLogout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		isLogout = getIntent().getBooleanExtra("islogout", false);
		initTitlebar();
		aq.find(R.id.et_phone).text(SharedPreferencesUtils.readUser(this));

		aq.find(R.id.btn_login).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		aq.find(R.id.tv_register).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goToForResult(RegisterActivity.class, 1);
			}
		});
		aq.find(R.id.tv_forget).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goTo(ForgetPasswordActivity.class);
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("登录");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	private void login() {
		final String phone = aq.find(R.id.et_phone).getText().toString().trim();
		final String pwd = aq.find(R.id.et_pwd).getText().toString().trim();
		if ("".equals(phone)) {
			showToast("请输入手机号");
		} else if ("".equals(pwd)) {
			showToast("请输入密码");
		} else {
			final String digest = MD5Util.MD5(MD5Util.MD5(pwd));
			Global.login(this, phone, digest, new MStringCallback() {
				@Override
				public void onError(Call call, Exception e) {
				}

				@Override
				public void onResponse(JSONObject response) {
					try {
						// The same steps as the automatic login in SplashActivity2.
						Global.setUserInstance(JsonUtils.parse2Obj(response.getString("data"), User.class));
						try {
							if (JPushInterface.isPushStopped(getApplicationContext())) {
								JPushInterface.resumePush(getApplicationContext());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						JPushInterface.setAlias(LoginActivity.this, Global.getUserInstance().getMemid(), new TagAliasCallback() {
							@Override
							public void gotResult(int code, String alias, Set<String> tags) {
							}
						});
						Global.writeCachedUserInfo(Global.getUserInstance().getMemid(), Global.getUserInstance());
						Global.keepLoginInfo(phone, digest, Global.getUserInstance().getMemid());
						sendOrderedBroadcast(new Intent("com.adonis.refresh.thm").putExtra("login", "on"), "com.rentatec.thm.permission.REFRESH");
						finish();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		}
	}

	/**
	 * A successful sign-up logs the new user in, so this screen has nothing left to do.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && Global.getUserInstance() != null) {
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		if (isLogout) {
			goTo(MainActivity.class, new Intent().addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		} else {
			super.onBackPressed();
		}
	}
}
