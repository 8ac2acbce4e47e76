/*
 * Lets the user choose, with one ToggleButton each, which of eight screens are on by default.
 * onCreate wires the views, then setSharedPreferencesValues checks each toggle whose stored
 * setting from SettingDetails equals "ON". Saving writes each toggle's current text back through
 * SettingDetails and returns to SettingListActivity. The settings button returns there without
 * saving anything.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElreTix.giftcard.dao.SettingDetails;

public class DefaultViewActivity extends Activity {
	ToggleButton gCRedeem;
	ToggleButton gCActivation;
	ToggleButton gcVoid;
	ToggleButton balInquiry;
	ToggleButton loyaltyAcc;
	ToggleButton loyaltyRedemption;
	ToggleButton meetBadgeScan;
	ToggleButton myBuisnessCard;

	private SettingDetails details;
	View.OnClickListener settingListener = new View.OnClickListener() {

		public void onClick(View v) {
			Intent i = new Intent(DefaultViewActivity.this,
					SettingListActivity.class);
			startActivity(i);
			finish();
		}
	};
	View.OnClickListener saveListener = new View.OnClickListener() {

		public void onClick(View v) {
			SharedPreferences pref = getSharedPreferences("DefaultActivity",
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			// Each toggle's displayed text is saved rather than a boolean. Because
			// setSharedPreferencesValues treats only the exact string "ON" as checked, a toggle
			// reloads checked only if the text it shows when on is exactly "ON".
			details.updateDefaultGCActivationToggle(gCActivation.getText()
					.toString());
			details.updateDefaultGCRedeemToggle(gCRedeem.getText().toString());
			details.updateDefaultGCVoidToggle(gcVoid.getText().toString());
			details.updateDefaultBalInquiryToggle(balInquiry.getText()
					.toString());
			details.updateDefaultLoyaltyAccToggle(loyaltyAcc.getText()
					.toString());
			details.updateDefaultLoyaltyRedeemToggle(loyaltyRedemption
					.getText().toString());
			details.updateDefaultMeetBadgeScanToggle(meetBadgeScan.getText()
					.toString());
			details.updateDefaultMyBuisnessCardToggle(myBuisnessCard.getText()
					.toString());
			editor.commit();
			// After saving, the screen goes back to SettingListActivity and finishes, so Back does
			// not return to this form.
			Intent i = new Intent(DefaultViewActivity.this,
					SettingListActivity.class);
			startActivity(i);
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.default_view);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		// Created before any toggle is read, since setSharedPreferencesValues at the end of
		// onCreate reads every default through it.
		details = new SettingDetails(DefaultViewActivity.this);
		gCActivation = (ToggleButton) findViewById(R.id.defaultGCActivation);
		gCRedeem = (ToggleButton) findViewById(R.id.defaultGCRedeem);
		gcVoid = (ToggleButton) findViewById(R.id.defaultGCVoid);
		balInquiry = (ToggleButton) findViewById(R.id.defaultBalInquiry);
		loyaltyAcc = (ToggleButton) findViewById(R.id.defaultLoyaltyAcc);
		loyaltyRedemption = (ToggleButton) findViewById(R.id.defaultLoyaltyRedeem);
		meetBadgeScan = (ToggleButton) findViewById(R.id.defaultMeetBadgeScan);
		myBuisnessCard = (ToggleButton) findViewById(R.id.defaultMyBuisnessCard);
		// The shared title bar's cancelButtonLabel button is reused here as a settings button that
		// leaves without saving.
		Button setting = (Button) findViewById(R.id.cancelButtonLabel);
		setting.setVisibility(View.VISIBLE);
		setting.setText(R.string.setting);
		setting.setTextSize(12);
		setting.setOnClickListener(settingListener);
		Button b = (Button) findViewById(R.id.default_save_button);
		b.setOnClickListener(saveListener);
		TextView textView = (TextView) findViewById(R.id.labelTitle);
		textView.setText(R.string.default_view);
		textView.setTextSize(18);
		setSharedPreferencesValues();
	}

	/**
	 * Maps each stored default onto its toggle: exactly "ON" (case-sensitive) checks it, and any
	 * other string unchecks it. Every toggle is therefore set explicitly, whatever state the
	 * layout gave it.
	 */
	public void setSharedPreferencesValues() {
		if (details.getDefaultGCActivationToggle().equals("ON"))
			gCActivation.setChecked(true);
		else
			gCActivation.setChecked(false);
		if (details.getDefaultGCRedeemToggle().equals("ON"))
			gCRedeem.setChecked(true);
		else
			gCRedeem.setChecked(false);
		if (details.getDefaultGCVoidToggle().equals("ON"))
			gcVoid.setChecked(true);
		else
			gcVoid.setChecked(false);

		if (details.getDefaultBalInquiryToggle().equals("ON"))
			balInquiry.setChecked(true);
		else
			balInquiry.setChecked(false);

		if (details.getDefaultLoyaltyAccToggle().equals("ON"))
			loyaltyAcc.setChecked(true);
		else
			loyaltyAcc.setChecked(false);

		if (details.getDefaultLoyaltyRedeemToggle().equals("ON"))
			loyaltyRedemption.setChecked(true);
		else
			loyaltyRedemption.setChecked(false);

		if (details.getDefaultMeetBadgeScanToggle().equals("ON"))
			meetBadgeScan.setChecked(true);
		else
			meetBadgeScan.setChecked(false);

		if (details.getDefaultMyBuisnessCardToggle().equals("ON"))
			myBuisnessCard.setChecked(true);
		else
			myBuisnessCard.setChecked(false);

	}
}
