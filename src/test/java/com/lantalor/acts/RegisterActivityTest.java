/*
 * Drives the sign-up screen under Robolectric, with the server started in setUp and stopped in
 * tearDown. checksRunInOrder fills the form one field at a time and taps register after each step,
 * so each new refusal shows that every check before it now passes. codeNeedsElevenDigits checks
 * the phone length rule on the code button.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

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

/** The sign-up form's checks. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {
	private RegisterActivity reg;

	@Before
	public void setUp() {
		Host.startServer();
		reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		Host.closeAtEnd(reg);
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	private void type(int id, String text) {
		((EditText) reg.findViewById(id)).setText(text);
	}

	private void assertRefused(String toast) {
		// Only the newest toast is compared, so each step's expected text must differ from the one
		// before it.
		reg.findViewById(R.id.btn_register).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** Only the first failing check shows, in this order; nothing is sent. */
	@Test
	public void checksRunInOrder() {
		assertRefused("请输入手机号");
		type(R.id.et2, "13900000001");
		assertRefused("请输入密码");
		type(R.id.et4, "abc");
		assertRefused("请再次输入密码");
		type(R.id.et5, "abc");
		assertRefused("请输入验证码");
		type(R.id.et3, "123456");
		// A three-letter password gets past the earlier presence checks and fails here only
		// because it is under six characters.
		assertRefused("密码长度不能少于6位");
		type(R.id.et4, "abcdef");
		// Both fields now have six characters, but et5 differs in its last letter, so the length
		// check passes and the match check fails.
		type(R.id.et5, "abcdeg");
		assertRefused("两次输入的密码不一致");
		type(R.id.et5, "abcdef");
		assertRefused("请先阅读并同意服务条款和隐私安全");
		// After settling, the screen must still be open and no user set, so none of the refused
		// taps logged anyone in.
		Host.settle();
		assertFalse(reg.isFinishing());
		assertNull(Global.getUserInstance());
	}

	/** The code button wants 11 digits, and stays usable after a refusal. */
	@Test
	public void codeNeedsElevenDigits() {
		// Ten digits, one short of the eleven the code button wants.
		type(R.id.et2, "1390000000");
		reg.findViewById(R.id.btn21).performClick();
		Host.await("the refusal", () -> "请输入正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
		type(R.id.et2, "13900000001");
		reg.findViewById(R.id.btn21).performClick();
		// The second tap, with eleven digits, must still work after the refusal; it counts as done
		// once a six-character code fills et3.
		Host.await("the code", () -> ((EditText) reg.findViewById(R.id.et3)).getText().length() == 6);
	}
}
