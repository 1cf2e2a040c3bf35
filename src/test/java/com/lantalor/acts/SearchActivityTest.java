/*
 * Exercises the search screen's history list through its search box and button, with the server
 * running for the test. The adapter holds the history entries and then one footer row. The
 * footer's text is either an empty-state label or the clear action, and rows() and footer() read
 * the list in that shape.
 */
package com.lantalor.acts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.thm.Host;
import com.rentatec.thm.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search history: newest first, no repeats, no blank rows; a row searches again; clear empties it. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {
	private SearchActivity search;
	private ListView lv;

	@After
	public void tearDown() {
		Host.stopServer();
	}

	@Test
	public void history() {
		Host.startServer();
		search = Robolectric.buildActivity(SearchActivity.class).setup().get();
		lv = (ListView) search.findViewById(R.id.lv);
		assertEquals("暂无搜索记录", footer());
		search("发热");
		search("体温");
		search("发热");
		// A single space is refused with a toast and adds no row, as the row check below shows.
		search(" ");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		assertEquals("体温,发热,清除全部搜索记录", rows());

		// Position 1 is the older entry, 发热, because 体温 was searched last and comes first.
		lv.performItemClick(null, 1, 1);
		Intent next = shadowOf(search).getNextStartedActivity();
		assertEquals(SearchActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("发热", next.getStringExtra("keyword"));

		// Position 2 is the footer after two entries, and tapping it clears the history.
		lv.getAdapter().getView(2, null, lv).performClick();
		assertEquals("暂无搜索记录", rows());
	}

	private void search(String word) {
		((EditText) search.findViewById(R.id.auto)).setText(word);
		search.findViewById(R.id.btn_search).performClick();
	}

	/**
	 * Joins every item except the last with commas, then adds the footer's text. With 体温 and 发热
	 * the count is 3, so items 0 and 1 give 体温,发热, and the footer follows. With no entries the
	 * count is 1 and only the footer remains.
	 */
	private String rows() {
		String s = "";
		for (int i = 0; i < lv.getAdapter().getCount() - 1; i++) {
			s += lv.getAdapter().getItem(i) + ",";
		}
		return s + footer();
	}

	private String footer() {
		// The footer is read at the last adapter position through a freshly made view, not a
		// laid-out child.
		int last = lv.getAdapter().getCount() - 1;
		return ((TextView) lv.getAdapter().getView(last, null, lv).findViewById(R.id.tv_name)).getText().toString();
	}
}
