/*
 * Shows the stored merchant ID, terminal ID and optional password from SettingDetails, and saves
 * them after checks. The password boxes are enabled only while the toggle reads "ON", both at
 * start and after each toggle click. Save needs a 3-character terminal ID and a 12-character
 * merchant ID. When the toggle is ON, the password and its confirmation must also match and be
 * non-empty. A pass stores the values and returns to the settings list. A failure shows an Info
 * alert and stays on this screen.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
 * This class shows merchant and terminal details. Used to update merchant id
 * and terminal id.
 * 
 */

public class SettingMerchantActivity extends Activity {
	EditText merchantIdET, terminalIdET, passwordET, cnfPasswordET;
	/**
	 * The listeners compare the toggle's displayed text, not its checked state, with "ON" and
	 * "OFF", and that text is also what gets stored.
	 */
	ToggleButton passwordToggle;
	private SettingDetails details;

	// onCreate() called when activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// To show custom action bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

		setContentView(R.layout.setting_merchant);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);

		merchantIdET = (EditText) findViewById(R.id.merchantIdText);
		terminalIdET = (EditText) findViewById(R.id.terminalIdText);
		details = new SettingDetails(this);

		TextView label = (TextView) findViewById(R.id.labelTitle);
		label.setText(getText(R.string.mer_ter_id));
		label.setTextSize(16);
		label.setPadding(60, 0, 0, 0);

		Button saveButton = (Button) findViewById(R.id.settingMerchantSaveButton);
		saveButton.setOnClickListener(saveListener);

		passwordToggle = (ToggleButton) findViewById(R.id.settingPasswordToggle);
		passwordToggle.setOnClickListener(passwordToggleListener);

		passwordET = (EditText) findViewById(R.id.settingMercPassword);
		cnfPasswordET = (EditText) findViewById(R.id.settingConfirmPassword);

		// Both boxes start disabled and are enabled only when the stored toggle value is "ON".
		passwordET.setEnabled(false);
		cnfPasswordET.setEnabled(false);
		if(details.getPasswordToggle().equals("ON")){
			passwordET.setEnabled(true);
			cnfPasswordET.setEnabled(true);
		}

		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.setting);
		cancelButton.setTextSize(12);
		cancelButton.setOnClickListener(settingListener);

		// To fill details which is previously saved.
		setSharedPreferencesValues();
	}

	// To save entered data.
	View.OnClickListener saveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// flag marks a failed password check. It stays false when the toggle is OFF.
			boolean flag=false;
			// One alert serves both error messages. Its OK button does nothing beyond closing the
			// dialog.
			final AlertDialog alert = new AlertDialog.Builder(SettingMerchantActivity.this).create();
			alert.setTitle("Info");

			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int        which) { }
			});

			// Lengths must match exactly. For example, terminal "123" with a 12-character merchant
			// ID passes, while a 13-character merchant ID shows the alert and saves nothing.
			if(terminalIdET.getText().length()==3 && merchantIdET.getText().length()==12){
				// The password is checked first. A failed password saves nothing, so the stored
				// IDs, toggle and password stay as they were.
				if(passwordToggle.getText().toString().equals("ON")){
					// "abc" twice passes. "abc" and "abd", or two empty boxes, fail and clear both
					// boxes so the password must be typed again.
					if(!passwordET.getText().toString().equals(cnfPasswordET.getText().toString()) || passwordET.getText().toString().equals("") || cnfPasswordET.getText().toString().equals("")){
						alert.setMessage("Entered password is not correct. Please re-enter password!");
						alert.show();
						passwordET.setText("");
						cnfPasswordET.setText("");
						flag=true;
						}
					else{
						// The password is written here, before the IDs, and only once it has
						// passed the check.
						details.updatePassword(passwordET.getText().toString());
					}
				}

				// With the toggle OFF, the stored password is left as it was, and only the toggle
				// value changes to "OFF".
				if(flag==false)	{
					details.updateTerminalId(terminalIdET.getText().toString());
					details.updateMerchantId(merchantIdET.getText().toString());
					details.updatePasswordToggle(passwordToggle.getText().toString());
					// To redirect settings activity
					Intent i=new Intent(SettingMerchantActivity.this, SettingListActivity.class);
					startActivity(i);
					finish();
				}
			}
			else{
				alert.setMessage("Please enter valid Merchant ID and Terminal ID.");
				alert.show();
			}
		}
	};

	// To enable and disable password fields.
	View.OnClickListener passwordToggleListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Two separate checks are used, so toggle text other than "ON" or "OFF" leaves the
			// boxes as they are.
			if(passwordToggle.getText().toString().equals("ON")){
				passwordET.setEnabled(true);
				cnfPasswordET.setEnabled(true);
			}
			if(passwordToggle.getText().toString().equals("OFF")){
				passwordET.setEnabled(false);
				cnfPasswordET.setEnabled(false);
			}
		}
	};

	// To fill details which is previously saved.
	public void setSharedPreferencesValues() {
		// The stored password is copied into both boxes, so saving without edits passes the match
		// check.
		if(details.getPasswordToggle().equals("ON")){
			passwordToggle.setChecked(true);
			passwordET.setText(details.getPassword());
			cnfPasswordET.setText(details.getPassword());
		}
		else{
			passwordToggle.setChecked(false);
		}
		// The IDs are filled whatever the toggle state.
		terminalIdET.setText(details.getTerminalId());
		merchantIdET.setText(details.getMerchantId());
	}

	// To redirect setting activity.
	View.OnClickListener settingListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Leaves without saving, discarding any edits.
			Intent i = new Intent(SettingMerchantActivity.this,SettingListActivity.class);
			startActivity(i);
			finish();
		}
	};
}
