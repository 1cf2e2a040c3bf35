/*
 * Titled single-pick dialog built with the shared prepare setup. The option texts are read from
 * the chooser once, in the constructor, and shown with the platform's one-line list row.
 */
package com.adonis.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentatec.thm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Titled list of texts; tapping one closes the dialog and hands it to the chooser.
 */
public class NiceChooser extends Dialog {

	public interface IChooser {
		void onChoosed(int index, String text);

		List<String> setOptionList();
	}

	public NiceChooser(Context context, String title, final IChooser chooser) {
		super(context);
		ConfirmDialog.prepare(this, R.layout.ui_chooser);
		((TextView) findViewById(R.id.tv_title)).setText(title);
		List<String> options = chooser.setOptionList();
		// A null option list gives an empty dialog instead of a failing adapter.
		final List<String> list = options == null ? new ArrayList<String>() : options;
		ListView lv = (ListView) findViewById(R.id.lv_options);
		lv.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, list));
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				// The index is the list position, so it follows the order that setOptionList
				// returned.
				chooser.onChoosed(position, list.get(position));
			}
		});
	}
}
