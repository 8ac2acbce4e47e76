/*
 * Shows a fixed list of four setting labels through SettingArrayAdapter. Tapping a row opens the
 * matching settings screen, chosen by exact label match. The title-bar button and the Back key
 * both start HomeLayoutActivity and finish this list.
 */
package com.ElreTix.giftcard;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ElreTix.giftcard.util.SettingArrayAdapter;

import java.util.ArrayList;

/**
 * SettingListActivity shows the list of setting activity.
 * 
 */

public class SettingListActivity extends ListActivity {
	/**
	 * These labels also serve as routing keys in onListItemClick, so renaming one without changing
	 * its equals check leaves that row doing nothing.
	 */
	ArrayList<String> listData = new ArrayList<String>();

	// onCreate() called when activity is first created
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// To show custom action bar.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// To add content in list.
		listData.add("MERCHANT & TERMINAL ID");
		listData.add("MY CONTACT INFO");
		listData.add("TRANSACTION SETTINGS");
		listData.add("DEFAULT VIEW");

		// setListAdapter gives ListActivity its list content, so the title feature is requested
		// above this and applied with setFeatureInt only afterwards.
		setListAdapter(new SettingArrayAdapter(this, listData));
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);

		// labelTitle lives in the custom_title layout applied just above.
		TextView label = (TextView) findViewById(R.id.labelTitle);
		label.setText(R.string.setting);
		label.setTextSize(21);

		// To redirect home
		Button homeButton = (Button) findViewById(R.id.cancelButtonLabel);
		homeButton.setVisibility(View.VISIBLE);
		homeButton.setText(R.string.home);
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing keeps the settings list off the back stack once home is shown.
				Intent i=new Intent(SettingListActivity.this,HomeLayoutActivity.class);
				startActivity(i);
				finish();
			}
		});

	}

	// To redirect particular activity when click occurs.
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The adapter returns the label string stored at the tapped position.
		String item = (String) getListAdapter().getItem(position);

		// A label that matches none of these branches starts nothing.
		if (item.equals("MERCHANT & TERMINAL ID")) {
			Intent i = new Intent(this, SettingMerchantActivity.class);
			startActivity(i);
		} else if (item.equals("MY CONTACT INFO")) {
			Intent i1 = new Intent(this, SettingContactActivity.class);
			startActivity(i1);
		} else if (item.equals("TRANSACTION SETTINGS")) {
			Intent i2 = new Intent(this, SettingTransactionActivity.class);
			startActivity(i2);
		} else if (item.equals("DEFAULT VIEW")) {
			Intent i3 = new Intent(this, DefaultViewActivity.class);
			startActivity(i3);
		}
	}

	@Override
	public void onBackPressed() {
		// Back goes explicitly to HomeLayoutActivity instead of the default return to the previous
		// screen.
		Intent i = new Intent(this, HomeLayoutActivity.class);
		startActivity(i);
		finish();
	}
}
