/*
 * Wizard step for the clerk-ID toggle. Cancel goes to the home screen without saving this step.
 * Next writes the toggle's current label through SettingDetails and opens the password screen.
 * Both buttons finish this activity, so it leaves the back stack.
 */
package com.ElreTix.giftcard.wizard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ElreTix.giftcard.HomeLayoutActivity;
import com.ElreTix.giftcard.R;
import com.ElreTix.giftcard.dao.SettingDetails;

public class TransactionSettingActivity extends Activity {
	ToggleButton clerkId;
	private TextView customTitleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.transaction_setting);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		clerkId = (ToggleButton) findViewById(R.id.transToggleClerkId);
		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(this.getText(R.string.transaction_setting));
		customTitleText.setTextSize(14.0f);
		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		// On cancel button click
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Values saved by earlier wizard steps stay stored; only this step's toggle choice
				// is dropped.
				Intent intent = new Intent(TransactionSettingActivity.this,
						HomeLayoutActivity.class);
				startActivity(intent);
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The save happens before the next screen starts, so that screen and later code
				// see the updated setting.
				saveTrans();
				Intent intent = new Intent(TransactionSettingActivity.this,
						WelcomeLastActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	private void saveTrans() {
		SettingDetails details = new SettingDetails(TransactionSettingActivity.this);
		// What is stored is the toggle's displayed label, not a boolean, so changing the toggle's
		// on/off texts in the layout changes the values written here.
		details.updateTransClerkToggle(clerkId.getText().toString());
	}
}
