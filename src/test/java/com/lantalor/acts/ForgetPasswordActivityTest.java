/*
 * Drives ForgetPasswordActivity under Robolectric against a test server, with no one logged in.
 * assertRefused waits for each toast because the last refusal comes from the backend, not from the
 * form.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The reset form's checks, and a code the backend refuses. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordActivityTest {
	private ForgetPasswordActivity forget;

	@Before
	public void setUp() {
		Host.startServer();
		forget = Robolectric.buildActivity(ForgetPasswordActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	private void type(int id, String text) {
		((EditText) forget.findViewById(id)).setText(text);
	}

	private void assertRefused(String toast) {
		forget.findViewById(R.id.itv_2).performClick();
		Host.await(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void checksRunInOrder() {
		// The phone starts empty here, so it is the first check.
		assertRefused("请输入手机号");
		type(R.id.tv1, "13800000000");
		assertRefused("请输入验证码");
		type(R.id.et, "000000");
		assertRefused("请输入新密码");
		type(R.id.tv2, "abc");
		assertRefused("请再次输入新密码");
		type(R.id.tv3, "abc");
		assertRefused("密码长度不能少于6位");
		type(R.id.tv2, "abcdef");
		type(R.id.tv3, "abcdeg");
		assertRefused("两次输入的密码不一致");
		// The passwords now match, so code 000000 reaches the backend, which refuses it.
		type(R.id.tv3, "abcdef");
		assertRefused("验证码错误");
		// A refused code leaves the screen open.
		assertFalse(forget.isFinishing());
	}
}
