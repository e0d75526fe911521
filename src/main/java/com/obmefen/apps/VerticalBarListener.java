/*
 * Holds the callback type that passes an int value, such as the preset index PresetPopup reports.
 */
package com.obmefen.apps;

public interface VerticalBarListener {

	interface OnValueChangeListener {

		void onValueChanged(int value);
	}
}
