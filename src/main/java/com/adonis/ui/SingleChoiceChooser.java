/*
 * Untitled single-choice dialog on the shared ui_chooser layout. The title view is hidden, the
 * options are read from the chooser once, and the platform's radio row shows the checked one.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.rentatec.thm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of texts with radio marks, the given one checked; tapping one closes the dialog and hands
 * it to the chooser.
 */
public class SingleChoiceChooser extends Dialog {

	public interface IChooser {
		void onChoosed(int index, String text);

		List<String> setOptionList();
	}

	public SingleChoiceChooser(Context context, final IChooser chooser, int checkedIndex) {
		super(context);
		ConfirmDialog.prepare(this, R.layout.ui_chooser);
		findViewById(R.id.tv_title).setVisibility(View.GONE);
		List<String> options = chooser.setOptionList();
		final List<String> list = options == null ? new ArrayList<String>() : options;
		ListView lv = (ListView) findViewById(R.id.lv_options);
		// Single choice mode is what lets the list track and draw one checked row in the radio
		// layout.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_single_choice, list));
		// An index out of range, such as -1, leaves every row unchecked.
		if (checkedIndex >= 0 && checkedIndex < list.size()) {
			lv.setItemChecked(checkedIndex, true);
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The index is the position in setOptionList's order, the same numbering as
				// checkedIndex.
				chooser.onChoosed(position, list.get(position));
			}
		});
	}
}
