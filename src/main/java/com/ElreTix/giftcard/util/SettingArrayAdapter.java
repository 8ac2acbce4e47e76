/*
 * Shows setting labels in a list, one string per row, using the home layout for each row. getView
 * inflates a new row on every call without reusing convertView, and puts values.get(position) into
 * the label TextView.
 */
package com.ElreTix.giftcard.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ElreTix.giftcard.R;

import java.util.ArrayList;

public class SettingArrayAdapter extends ArrayAdapter<String> {
	private Context context;
	private ArrayList<String> values;

	public SettingArrayAdapter(Context context, ArrayList<String> values) {
		super(context, R.layout.home, values);
		this.context = context;
		// The same list object goes to the superclass, so adding to it changes both the count
		// ArrayAdapter reports and what getView shows.
		this.values = values;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rowView = inflater.inflate(R.layout.home, parent, false);
		TextView textView = (TextView) rowView.findViewById(R.id.label);
		textView.setText(values.get(position));
		return rowView;
	}
}
