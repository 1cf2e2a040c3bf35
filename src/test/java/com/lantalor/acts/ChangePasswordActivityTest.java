/*
 * Drives ChangePasswordActivity under Robolectric with a test server and a logged-in user. Each
 * press of itv_2 with a gap in the form is expected to answer at once with the toast for the first
 * missing or wrong field, so assertRefused reads the latest toast without waiting.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;
import com.tellelin.thm.Global;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The change form: the user's own phone, fixed, and the checks on the rest. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
	private ChangePasswordActivity change;

	@Before
	public void setUp() {
		Host.startServer();
		Host.login();
		change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	private void type(int id, String text) {
		((EditText) change.findViewById(id)).setText(text);
	}

	private void assertRefused(String toast) {
		change.findViewById(R.id.itv_2).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void checksRunInOrder() {
		// The phone comes from the logged-in user and cannot be edited.
		assertEquals("13800000000", ((EditText) change.findViewById(R.id.tv1)).getText().toString());
		assertFalse(change.findViewById(R.id.tv1).isEnabled());
		assertRefused("请输入验证码");
		type(R.id.et, "000000");
		assertRefused("请输入新密码");
		type(R.id.tv2, "abc");
		assertRefused("请再次输入新密码");
		type(R.id.tv3, "abc");
		// Three characters, under the six needed.
		assertRefused("密码长度不能少于6位");
		type(R.id.tv2, "abcdef");
		type(R.id.tv3, "abcdeg");
		assertRefused("两次输入的密码不一致");
		// After pending work runs, the refusals have left the user logged in.
		Host.settle();
		assertNotNull(Global.getUserInstance());
	}
}
