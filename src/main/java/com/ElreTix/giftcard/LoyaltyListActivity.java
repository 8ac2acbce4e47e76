/*
 * Lists the loyalty actions and opens the screen for the one tapped. Accrual and redemption appear
 * only when their settings toggles are ON, and balance inquiry always appears. The cancel button
 * goes to the home screen and closes this list.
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

public class LoyaltyListActivity extends ListActivity{
	
	SettingDetails details;
	/**
	 * Labels in display order; onListItemClick matches on these exact strings.
	 */
	ArrayList<String> listData = new ArrayList<String>(); 
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		details = new SettingDetails(LoyaltyListActivity.this);

		// Which entries appear depends on the toggles, so positions shift; with both toggles off,
		// "BALANCE INQUIRY" is the only entry, at position 0.
		if(details.getDefaultLoyaltyAccToggle().equals("ON"))
			listData.add("ACCRUAL");
		if(details.getDefaultLoyaltyRedeemToggle().equals("ON"))
			listData.add("REDEMPTION");
		listData.add("BALANCE INQUIRY");

		setListAdapter(new SettingArrayAdapter(this, listData));

		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);

		TextView customTitleText = (TextView)findViewById(R.id.labelTitle);
		customTitleText.setText(R.string.loyalty);
		customTitleText.setTextSize(21);

		Button cancelBtn = (Button)findViewById(R.id.cancelButtonLabel);
		cancelBtn.setVisibility(Button.VISIBLE);
		cancelBtn.setText(R.string.home);

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// finish closes this list, so going back from home does not return to it.
				Intent home = new Intent(LoyaltyListActivity.this, HomeLayoutActivity.class);
				startActivity(home);
				finish();
			}
		});

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The tapped entry is chosen by its label, not its position, because positions change with
		// the toggles.
		String listData = (String)getListAdapter().getItem(position);
		Intent intent;

		if(listData.equals("ACCRUAL")) {
			intent = new Intent(LoyaltyListActivity.this, LoyaltyAccuralActivity.class);
			startActivity(intent);
		}
		else if(listData.equals("BALANCE INQUIRY")) {
			intent = new Intent(LoyaltyListActivity.this, LoyaltyBalanceActivity.class);
			startActivity(intent);
		}
		else if(listData.equals("REDEMPTION")) {
			intent = new Intent(LoyaltyListActivity.this, LoyaltyRedemptionActivity.class);
			startActivity(intent);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
