/*
 * Builds the gift card menu from settings. Each of four transaction types is listed, in a fixed
 * order, only when its SettingDetails toggle reads "ON", and the list is shown through a
 * SettingArrayAdapter. Tapping an entry matches its text and opens the matching gift screen, and
 * the title-bar button opens the home screen and finishes this list.
 */
package com.ElreTix.giftcard;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.util.SettingArrayAdapter;

import java.util.ArrayList;

public class GiftListActivity extends ListActivity {

	SettingDetails details;
	ArrayList<String> listData = new ArrayList<String>();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Requested before setListAdapter because ListActivity sets its content view when the list
		// is first needed, and window features must be requested before any content is set.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		details = new SettingDetails(this);

		// If all four toggles are off, the menu is empty.
		if (details.getDefaultGCActivationToggle().equals("ON")) {
			listData.add("ACTIVATE / ADD VALUE");
		}
		if (details.getDefaultGCRedeemToggle().equals("ON")) {
			listData.add("REDEEM");
		}
		if (details.getDefaultGCVoidToggle().equals("ON")) {
			listData.add("VOID");
		}
		if (details.getDefaultBalInquiryToggle().equals("ON")) {
			listData.add("BALANCE INQUIRY");
		}

		setListAdapter(new SettingArrayAdapter(this, listData));

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		TextView functionLabel = (TextView) findViewById(R.id.labelTitle);
		functionLabel.setText(R.string.gift);
		functionLabel.setTextSize(21f);
		Button callButton = (Button) findViewById(R.id.cancelButtonLabel);
		callButton.setVisibility(View.VISIBLE);
		callButton.setText(R.string.home);
		callButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent activityChangeIntent = new Intent(GiftListActivity.this,
						HomeLayoutActivity.class);
				GiftListActivity.this.startActivity(activityChangeIntent);
				finish();
			}
		});
	}

	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Dispatch compares the adapter's item text, so these labels must match the strings added
		// in onCreate exactly; an unmatched item does nothing.
		String item = (String) getListAdapter().getItem(position);

		if (item.equals("ACTIVATE / ADD VALUE")) {

			Intent showActivateActivity = new Intent(this,
					GiftActivationActivity.class);
			startActivity(showActivateActivity);

		} else if (item.equals("REDEEM")) {

			Intent showRedeemActivity = new Intent(this,
					GiftRedeemActivity.class);
			startActivity(showRedeemActivity);

		} else if (item.equals("VOID")) {

			Intent showVoidActivity = new Intent(this, GiftVoidActivity.class);
			startActivity(showVoidActivity);

		} else if (item.equals("BALANCE INQUIRY")) {

			Intent showBalInquiryActivity = new Intent(this,
					GiftBalanceActivity.class);
			startActivity(showBalInquiryActivity);

		}
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
