/*
 * Wraps a ListView in a focusable popup with a dark background. setItems fills the list with
 * strings; a tap reports the row position to the listener and then closes the popup.
 */
package com.obmefen.apps;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/**
 * Drop-down list of preset names; a pick is passed to the listener as its index.
 */
public class PresetPopup extends PopupWindow {
	private final Activity activity;
	private final ListView listView;
	private VerticalBarListener.OnValueChangeListener listener;

	public PresetPopup(final Activity activity) {
		super(activity);
		this.activity = activity;
		listView = new ListView(activity);
		setContentView(listView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new ColorDrawable(0xFF303030));
		// With a background drawable set, being focusable lets a touch outside or the back key
		// dismiss the popup.
		setFocusable(true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With no listener set, a tap still closes the popup.
				if (listener != null) {
					listener.onValueChanged(position);
				}
				dismiss();
			}
		});
	}

	public void setItems(final List<String> items) {
		// Each call replaces the adapter, so positions reported afterwards index this newest list.
		listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, items));
	}

	public void setOnValueChangeListener(final VerticalBarListener.OnValueChangeListener l) {
		listener = l;
	}
}
