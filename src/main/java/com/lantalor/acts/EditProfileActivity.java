package com.lantalor.acts;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.adonis.ui.CircleUserImageView;
import com.adonis.ui.ImageTextView;
import com.tellelin.framework.BaseActivity;
import com.tellelin.framework.MStringCallback;
import com.tellelin.thm.Global;
import com.lantalor.entities.User;
import com.rentatec.thm.R;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人资料<br>
 * Shows the avatar and phone. Tapping the avatar picks an image, uploads it and makes it the
 * user's avatar; the result is then RESULT_OK, on which Fragment4x reloads its avatar.
 */
public class EditProfileActivity extends BaseActivity {

	private static final int PICK_IMAGE = 1;

	private CircleUserImageView civ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_profile);
		initTitlebar();

		User user = Global.getUserInstance();
		civ = (CircleUserImageView) findViewById(R.id.iv_icon);
		String url = user.getImageurl();
		if (url == null || "".equals(url)) {
			civ.setImageResource(R.drawable.user_default);
		} else {
			civ.setImageUrl2(url);
		}
		aq.find(R.id.tv_phone).text(user.getMobilephone());

		aq.find(R.id.ll_icon).clicked(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				startActivityForResult(intent, PICK_IMAGE);
			}
		});
	}

	private void initTitlebar() {
		aq.find(R.id.titlebar_title).text("个人资料");
		ImageTextView itv1 = (ImageTextView) findViewById(R.id.itv_1);
		itv1.setImageResource(R.drawable.back);
		itv1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			upload(data.getData());
		}
	}

	/**
	 * Copies the picked image into the cache dir, since the upload needs a File, then sends it.
	 */
	private void upload(Uri uri) {
		String ext = "image/png".equals(getContentResolver().getType(uri)) ? ".png" : ".jpg";
		final String filename = Global.getUserInstance().getMemid() + "_" + System.currentTimeMillis() + ext;
		File file = new File(getCacheDir(), filename);
		try {
			InputStream in = getContentResolver().openInputStream(uri);
			if (in == null) {
				throw new FileNotFoundException(uri.toString());
			}
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			showToast("图片读取失败");
			return;
		}
		Global.uploadPortrait(this, file, filename, new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				showToast("头像上传失败");
			}

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jo = new JSONObject(response);
					if (jo.getInt("result") == 1) {
						changePortrait(jo.optString("data", filename));
					} else {
						showToast(jo.optString("msg"));
					}
				} catch (JSONException e) {
					showToast("头像上传失败");
				}
			}
		});
	}

	/**
	 * The reply's data is the URL of the new avatar.
	 */
	private void changePortrait(String filename) {
		Global.changePortrait(this, filename, new MStringCallback() {
			@Override
			public void onError(Call call, Exception e) {
			}

			@Override
			public void onResponse(JSONObject response) {
				try {
					String url = response.getString("data");
					User user = Global.getUserInstance();
					user.setImageurl(url);
					Global.writeCachedUserInfo(user.getMemid(), user);
					civ.setImageUrl2(url);
					showToast("头像修改成功");
					setResult(RESULT_OK);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
