/*
 * Builds the account screen, which shows the signed-in user's phone number and avatar in a header
 * and wires each menu row to another screen. Most rows check Global.getUserInstance() and send a
 * signed-out user to the login screen instead. The map and satisfaction rows first ask the server
 * for a URL through Global and open it in WebViewActivity. refreshUI fills the header again, and
 * onActivityResult reloads the avatar when a screen started for a result returns RESULT_OK.
 */
package com.lantalor.frags;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.adonis.ui.CircleUserImageView;
import com.adonis.ui.WebViewActivity;
import com.tellelin.framework.BaseFragment;
import com.tellelin.framework.MStringCallback;
import com.tellelin.framework.utils.ShareUtils;
import com.tellelin.thm.Global;
import com.lantalor.acts.ContactUsActivity;
import com.lantalor.acts.EditProfileActivity;
import com.lantalor.acts.FavListActivity;
import com.lantalor.acts.FeedbackActivity;
import com.lantalor.acts.FileActivity;
import com.lantalor.acts.LoginActivity;
import com.lantalor.acts.MyRegisterActivity;
import com.lantalor.acts.OrderListActivity;
import com.lantalor.acts.SettingActivity;
import com.lantalor.acts.SystemMessageActivity;
import com.rentatec.thm.R;
import com.rentatec.thm.acts.BarcodeActivity;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class Fragment4x extends BaseFragment {
	/**
	 * Avatar view, looked up once in initViews(View) and then reused by the header fill and by
	 * onActivityResult.
	 */
	private CircleUserImageView civ;

	@Override
	protected void initViews(View containerView) {
		// The lookup must come before initViews(), which writes to civ straight away.
		civ = containerView.findViewById(R.id.iv_icon);
		initViews();
		init();
	}

	@Override
	protected int getContainerView() {
		return R.layout.frag4x;
	}

	@Override
	public String setParentTitle() {
		return "我的账户";
	}

	@Override
	public int setParentRightButtonBackgroundRes() {
		return R.drawable.set;
	}

	/**
	 * The parent's right button opens the settings screen.
	 */
	@Override
	public Runnable bindParentRightRunnable() {
		return new Runnable() {
			@Override
			public void run() {
				goTo(SettingActivity.class);
			}
		};
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any request code counts, so the edit-profile result (411) lands here. A null or empty
		// URL leaves the current image in place instead of resetting it to the default.
		if (resultCode == Activity.RESULT_OK) {
			String url = Global.getUserInstance().getImageurl();
			if (url != null && !"".equals(url)) {
				civ.setImageUrl2(url);
			}
		}
	}

	@Override
	public void refreshUI(Intent intent) {
		// Re-reads the global user and binds the header clicks again, so a login or logout
		// elsewhere shows up here.
		initViews();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initViews() {
		// Signed in shows the mobile number and the stored avatar, or the default when the URL is
		// null or empty. Signed out shows a login prompt with the default avatar.
		if (Global.getUserInstance() != null) {
			aq.find(R.id.tv_name).text(Global.getUserInstance().getMobilephone());
			String url = Global.getUserInstance().getImageurl();
			if (url == null || "".equals(url)) {
				civ.setImageResource(R.drawable.user_default);
			} else {
				civ.setImageUrl2(url);
			}
		} else {
			aq.find(R.id.tv_name).text("未登录,点击登录");
			civ.setImageResource(R.drawable.user_default);
		}

		aq.find(R.id.rl_user).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					// Started for a result with code 411; a RESULT_OK return triggers the avatar
					// reload in onActivityResult.
					goToForResult(EditProfileActivity.class, 411);
				}
			}
		});

		aq.find(R.id.iv_code).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					goTo(BarcodeActivity.class);
				}
			}
		});
	}

	private void init() {
		// Every row here checks the login before opening its screen, except the favorites, map and
		// contact rows, which open directly.
		aq.find(R.id.f4_ll1).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					goTo(OrderListActivity.class);
				}
			}
		});

		aq.find(R.id.f4_ll2).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					goTo(FileActivity.class);
				}
			}
		});

		aq.find(R.id.f4_ll3).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					goTo(MyRegisterActivity.class);
				}
			}
		});

		aq.find(R.id.f4_ll6).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					ShareUtils.showShare(aq);
				}
			}
		});

		aq.find(R.id.f4_ll7).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					// The page key "satisfaction" is sent to the server, and the page it names
					// opens under the given title.
					goWebView("满意度反馈", "satisfaction");
				}
			}
		});

		aq.find(R.id.f4_ll4).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(FavListActivity.class);
			}
		});

		aq.find(R.id.f4_ll5).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					goTo(SystemMessageActivity.class);
				}
			}
		});

		aq.find(R.id.f4_ll8).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Global.getUserInstance() == null) {
					goTo(LoginActivity.class);
				} else {
					goTo(FeedbackActivity.class);
				}
			}

		});
		aq.find(R.id.f4_ll9).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestMap();
			}
		});

		aq.find(R.id.f4_ll10).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goTo(ContactUsActivity.class);
			}
		});

		aq.find(R.id.f4_ll11).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});

		aq.find(R.id.f4_ll12).clicked(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Fetches the navigation map URL and opens it in WebViewActivity. If the request fails,
	 * nothing opens.
	 */
	private void requestMap() {
		Global.mapdetail(getActivity(), new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					// A response without a "data" string throws JSONException, which is printed,
					// so no screen opens.
					String url = response.getString("data");
					goTo(WebViewActivity.class, new Intent().putExtra("title", "导航地图").putExtra("url", url));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resolves a server page key to a URL and then opens it in WebViewActivity under the given
	 * title. The title is final because the anonymous callback reads it after the request returns.
	 */
	private void goWebView(final String title, String page) {
		Global.getWebURL2(getActivity(), page, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String url = response.getString("data");
					goTo(WebViewActivity.class, new Intent().putExtra("url", url).putExtra("title", title));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
