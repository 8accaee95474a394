/*
 * Holds _items, the prompt at index 0 followed by the stops, and mSelection, a flag array indexed
 * like _items. performClick shows the stops one index lower in a multi-choice dialog. onClick maps
 * each tick back, rebuilds the joined text and makes it the adapter's only entry. setItems must
 * run before taps do anything; until then performClick returns at once.
 */
package es.obvovia.sigmademo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

/**
 * Spinner that picks several stops. Item 0 of setItems is the prompt and is never a stop. The
 * spinner shows one entry: the prompt, or the picked names joined by ", " in list order, so
 * getSelectedItem() returns that text. mSelection stays null until a stop is picked.
 */
public class MultiSelectionSpinner extends Spinner implements DialogInterface.OnMultiChoiceClickListener {

	/**
	 * Prompt at 0, stop names after it.
	 */
	String[] _items = null;
	/**
	 * Same length and indexes as _items; index 0 is never set.
	 */
	boolean[] mSelection = null;
	ArrayAdapter<String> simple_adapter;

	public MultiSelectionSpinner(Context context) {
		super(context);
		simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		super.setAdapter(simple_adapter);
	}

	public MultiSelectionSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		simple_adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item);
		super.setAdapter(simple_adapter);
	}

	public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		if (mSelection == null) {
			// Created on the first tick, sized like _items.
			mSelection = new boolean[_items.length];
		}
		// which counts over the dialog list, which has no prompt, so which 0 is _items[1].
		mSelection[which + 1] = isChecked;
		String texto = getSelectedItemsAsString();
		// No stop left ticked restores the prompt. With ["Paradas","A","B"], ticking B shows "B",
		// then ticking A shows "A, B", and unticking both shows "Paradas".
		if (texto.equals("")) {
			mSelection = null;
			texto = _items[0];
		}
		simple_adapter.clear();
		simple_adapter.add(texto);
	}

	@Override
	public boolean performClick() {
		// Fewer than two items means no stops to offer; returning true reports the click as
		// handled with no dialog.
		if (_items == null || _items.length < 2) {
			return true;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
		String[] paradas = new String[_items.length - 1];
		boolean[] marcadas = new boolean[_items.length - 1];
		for (int i = 1; i < _items.length; i++) {
			paradas[i - 1] = _items[i];
			// Ticks are restored from mSelection, so the dialog reopens with earlier picks.
			marcadas[i - 1] = mSelection != null && mSelection[i];
		}
		builder.setTitle(_items[0]);
		builder.setMultiChoiceItems(paradas, marcadas, this);
		// OK only closes the dialog, because each tick was already applied in onClick.
		builder.setPositiveButton(android.R.string.ok, null);
		builder.show();
		return true;
	}

	public void setItems(String[] items) {
		_items = items;
		// A new list drops all picks. An empty array leaves the spinner with no entry.
		mSelection = null;
		simple_adapter.clear();
		if (items.length > 0) {
			simple_adapter.add(items[0]);
		}
	}

	public String getSelectedItemsAsString() {
		StringBuilder sb = new StringBuilder();
		// Returning "" tells onClick that nothing is picked.
		if (mSelection == null) {
			return "";
		}
		for (int i = 1; i < _items.length; ++i) {
			if (mSelection[i]) {
				if (sb.length() > 0) {
					sb.append(", ");
				}
				sb.append(_items[i]);
			}
		}
		return sb.toString();
	}
}
