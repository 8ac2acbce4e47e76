/*
 * Final wizard step, which sets an optional password behind a toggle. The password fields stay
 * disabled until onPasswordToggleClick sees the toggle label "ON". Done calls saveData first;
 * saveData either stores the toggle label and password with flag 0, or sets flag 1, shows an error
 * and clears both fields. The Done handler then reads flag to decide whether to go to the home
 * screen, so saveData must run before that check.
 */
package com.ElreTix.giftcard.wizard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElreTix.giftcard.HomeLayoutActivity;
import com.ElreTix.giftcard.R;
import com.ElreTix.giftcard.dao.SettingDetails;

public class WelcomeLastActivity extends Activity {
	private ToggleButton toggle;
	private EditText password1;
	private EditText password2;
	private TextView customTitleText;
	/**
	 * Set to 0 when the last save passed and 1 when it failed; only saveData writes it, and the
	 * Done handler reads it right after.
	 */
	private int flag=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.welcome_last);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);	
		toggle = (ToggleButton) findViewById(R.id.passwordToggle);
		password1 = (EditText) findViewById(R.id.lastPasswordEdit);
		password2 = (EditText) findViewById(R.id.lastConfirmPasswordEdit);
		// Both fields start disabled; onPasswordToggleClick enables them only when the toggle
		// label reads "ON".
		password1.setEnabled(false);
		password2.setEnabled(false);
		password1.setTextSize(12.0f);
		password2.setTextSize(12.0f);
		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(this.getText(R.string.password_setting));
		customTitleText.setTextSize(17.0f);
		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		nextButton.setText(this.getText(R.string.done));
		cancelButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		// On cancel button click
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(WelcomeLastActivity.this,
						HomeLayoutActivity.class);
				startActivity(intent);
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
				// Reflects the saveData call just above. With a failure the user stays here with
				// both fields cleared.
				if(flag != 1){
					Intent intent = new Intent(WelcomeLastActivity.this,
							HomeLayoutActivity.class);
					startActivity(intent);
					finish();
				}				
			}
		});
	}

	/**
	 * Works by comparing the toggle's label text, so any label other than exactly "ON" or "OFF"
	 * leaves the fields unchanged.
	 */
	public void onPasswordToggleClick(View v) {
		if (toggle.getText().toString().equals("ON")) {
			password1.setEnabled(true);
			password1.setHint("Enter Password");
			password2.setEnabled(true);
			password2.setHint("Confirm Password");
		} else if (toggle.getText().toString().equals("OFF")) {
			// Disabling does not clear the text. For example, if "a" was typed in the first field
			// before turning the toggle off, saveData still compares "a" with "" and fails.
			password1.setEnabled(false);
			password2.setEnabled(false);
		}
	}

	/**
	 * Worked cases: toggle OFF with both fields empty saves an empty password; ON with "abc"/"abc"
	 * saves; ON with "abc"/"abd" fails; ON with ""/"" fails because of the non-empty rule.
	 */
	private void saveData() {
		// With the toggle on, the two passwords must match and not be empty.
		if (password1.getText().toString()
				.equals(password2.getText().toString())
				&& (!toggle.getText().toString().equals("ON")
						|| !password1.getText().toString().equals("") && !password2.getText().toString().equals(""))) {
			flag = 0;
			SettingDetails details = new SettingDetails(WelcomeLastActivity.this);
			details.updatePasswordToggle(toggle.getText().toString());
			// The password field is written in every passing case, including an empty string when
			// the toggle is off.
			details.updatePassword(password1.getText().toString());
		} else {
			flag = 1;
			AlertDialog alertDialog = new AlertDialog.Builder(WelcomeLastActivity.this)
					.create();
			// Setting Dialog Title
			alertDialog.setTitle("Error");
			// Setting Dialog Message
			alertDialog.setMessage("Entered password is not correct. Please re-enter password!");
			// Setting OK Button
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
			// Both fields are cleared so that the user re-enters the password and its confirmation
			// together.
			password1.setText("");
			password2.setText("");
		}
	}
}
