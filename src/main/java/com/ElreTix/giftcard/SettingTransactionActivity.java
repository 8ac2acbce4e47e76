/*
 * Loads four on/off options and three text fields from SettingDetails into the form. Save writes
 * all seven back without any checks, then returns to SettingListActivity. The title-bar button
 * returns to the list without saving.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElreTix.giftcard.dao.SettingDetails;

/**
 * It is used to set transaction setting details.
 * 
 */

public class SettingTransactionActivity extends Activity {
	/**
	 * Each toggle's displayed text is what gets stored. On load, it is shown as checked only when
	 * the stored text equals "ON".
	 */
	ToggleButton gift, report, loyalty, clerkId;
	EditText customReciept1, customReciept2, customTag;
	private SettingDetails details;

	// onCreate() called when activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// To show custom action bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// setContentView sits between the feature request and setFeatureInt, because the request
		// must come before content and the custom title is applied after it.
		setContentView(R.layout.setting_transaction);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);

		details = new SettingDetails(this);

		TextView label = (TextView) findViewById(R.id.labelTitle);
		label.setText(getText(R.string.transaction_setting));
		label.setTextSize(18);
		label.setPadding(65, 0, 0, 0);

		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(getText(R.string.setting));
		cancelButton.setTextSize(12);
		cancelButton.setOnClickListener(settingListener);
		
		Button saveButton=(Button)findViewById(R.id.settingTransSaveButton);
		saveButton.setOnClickListener(saveListener);

		// These lookups must finish before setSharedPreferencesValues below, which writes into
		// these views.
		gift = (ToggleButton) findViewById(R.id.transToggleGift);
		report = (ToggleButton) findViewById(R.id.transToggleReport);
		loyalty = (ToggleButton) findViewById(R.id.transToggleLoyalty);
		clerkId = (ToggleButton) findViewById(R.id.transToggleClerkId);
		customReciept1 = (EditText) findViewById(R.id.transCustomReciept1Edit);
		customReciept2 = (EditText) findViewById(R.id.transCustomReciept2Edit);
		customTag = (EditText) findViewById(R.id.transCustomTag);

		// To fill details which is previously saved.
		setSharedPreferencesValues();
	}

	// To set entered value.
	View.OnClickListener saveListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Text is stored as typed, empty strings included.
			details.updateTransCustomReceipt1(customReciept1.getText().toString());
			details.updateTransCustomReciept2(customReciept2.getText().toString());
			details.updateTransCustomTag(customTag.getText().toString());
			// The toggle's current label is stored, and setSharedPreferencesValues later compares
			// it with "ON".
			details.updateTransClerkToggle(clerkId.getText().toString());
			details.updateTransGiftToggle(gift.getText().toString());
			details.updateTransLoyaltyToggle(loyalty.getText().toString());
			details.updateTransReportToggle(report.getText().toString());

			// finish removes this form so Back from the list does not reopen it.
			Intent i = new Intent(SettingTransactionActivity.this,SettingListActivity.class);
			startActivity(i);
			finish();
		}
	};

	// To fill details which is previously saved.
	public void setSharedPreferencesValues() {
		customReciept1.setText(details.getTransCustomReceipt1());
		customReciept2.setText(details.getTransCustomReciept2());
		customTag.setText(details.getTransCustomTag());

		// Any stored value other than "ON", such as "OFF", restores the toggle unchecked. The
		// three toggles below follow the same rule.
		if(details.getTransGiftToggle().equals("ON")){
			gift.setChecked(true);
		}
		else{
			gift.setChecked(false);
		}

		if(details.getTransReportToggle().equals("ON")){
			report.setChecked(true);
		}
		else{
			report.setChecked(false);
		}

		if(details.getTransLoyaltyToggle().equals("ON")){
			loyalty.setChecked(true);
		}
		else{
			loyalty.setChecked(false);
		}

		if(details.getTransClerkToggle().equals("ON")){
			clerkId.setChecked(true);
		}
		else{
			clerkId.setChecked(false);
		}
	}

	// To redirect setting activity.
	View.OnClickListener settingListener=new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaves without saving, so edits made since loading are lost.
			Intent i = new Intent(SettingTransactionActivity.this,SettingListActivity.class);
			startActivity(i);
			finish();
		}
	};
}
