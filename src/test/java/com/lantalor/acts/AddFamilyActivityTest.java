/*
 * Drives AddFamilyActivity under Robolectric, with a test server started and a user logged in for
 * each test. The relationship is picked from a SingleChoiceChooser dialog that tv1 opens, waiting
 * for its options to load before tapping one by position. One test steps through each local
 * refusal in turn. The other saves twice, first with an ID the backend refuses as already present,
 * then with a new ID and no phone.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.ListView;

import com.adonis.ui.SingleChoiceChooser;
import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The add-patient checks: relationship, name, an 18-character ID number, an optional 11-digit phone. */
@RunWith(RobolectricTestRunner.class)
public class AddFamilyActivityTest {
	private AddFamilyActivity add;

	@Before
	public void setUp() {
		Host.startServer();
		Host.login();
		// MyFamilyActivity and ChooseFamilyActivity open it with a plain intent
		add = Robolectric.buildActivity(AddFamilyActivity.class).setup().get();
	}

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void checksInOrder() {
		// A name but no relationship: the relationship check answers first.
		fill("张建国", "", "");
		save("请选择亲属关系");
		add.findViewById(R.id.tv1).performClick();
		Host.await("the relationships", () -> ShadowDialog.getLatestDialog() instanceof SingleChoiceChooser);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
		Host.await("the options", () -> options.getChildCount() > 4);
		// Picks the fifth option; the wait above makes sure that row exists.
		options.performItemClick(options.getChildAt(4), 4, 4);
		// A lone space counts as no name.
		fill(" ", "11010119550101123X", "");
		save("姓名不能为空");
		fill("张建国", "", "");
		save("身份证号不能为空");
		// Nineteen characters, one over eighteen.
		fill("张建国", "11010119550101123X1", "");
		save("身份证位数不正确");
		// A phone is given here, ten digits, so its length is checked.
		fill("张建国", "11010119550101123X", "1390000000");
		save("手机号位数不正确");
	}

	@Test
	public void refusedThenSavedWithoutPhone() {
		add.findViewById(R.id.tv1).performClick();
		Host.await("the relationships", () -> ShadowDialog.getLatestDialog() instanceof SingleChoiceChooser);
		ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
		Host.await("the options", () -> options.getChildCount() > 2);
		options.performItemClick(options.getChildAt(2), 2, 2);
		fill("张建国", "110101201205061226", "");
		add.findViewById(R.id.itv_2).performClick();
		// This refusal comes back from the backend, so it is waited for rather than read at once.
		Host.await("the refusal", () -> "该就诊人已存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
		// The phone is left empty again: it is optional, and this save succeeds.
		fill("张建国", "11010119550101123X", "");
		add.findViewById(R.id.itv_2).performClick();
		Host.await("the new patient", () -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
	}

	private void fill(String name, String idcode, String telno) {
		((EditText) add.findViewById(R.id.et1)).setText(name);
		((EditText) add.findViewById(R.id.et2)).setText(idcode);
		((EditText) add.findViewById(R.id.et3)).setText(telno);
	}

	/** Saves and expects this refusal, with the screen still open. */
	private void save(String toast) {
		// Cleared first so a toast from an earlier save cannot pass the check.
		ShadowToast.reset();
		add.findViewById(R.id.itv_2).performClick();
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
