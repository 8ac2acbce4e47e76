/*
 * First wizard screen: it asks for a merchant ID and a terminal ID, with a welcome dialog shown
 * over it at start. When Next is pressed, it checks only the length of each entry: 12 characters
 * for the merchant ID and 3 for the terminal ID. If both lengths match, the IDs are written
 * through SettingDetails, the contact-info screen is started and this screen finishes. Otherwise
 * both fields get error markers and an error dialog is shown.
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

import com.ElreTix.giftcard.R;
import com.ElreTix.giftcard.dao.SettingDetails;

public class GiftcardMainActivity extends Activity {
	private EditText merchantId;
	private EditText terminalId;
	private TextView customTitleText;
	/**
	 * Created in onCreate before the Next listener is attached, so it exists by the time
	 * setMerchantIdNTerminalId runs.
	 */
	SettingDetails details;
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title feature must be requested before setContentView; the title layout is
		// then installed after the content.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
		// The dialog does not block, so the rest of the setup runs while it is visible; since it
		// is called from onCreate, it appears again whenever the activity is recreated.
		showWelcomeDialog();
		merchantId = (EditText) findViewById(R.id.merchantIdText);
		terminalId = (EditText) findViewById(R.id.terminalIdText);
		details = new SettingDetails(GiftcardMainActivity.this);
		merchantId.setHint(this.getText(R.string.merchant_id_hint));
		terminalId.setHint(this.getText(R.string.terminal_id_hint));
		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(this.getText(R.string.mer_ter_id));
		customTitleText.setTextSize(16.0f);
		customTitleText.setPadding(0, 5, 10, 0);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		nextButton.setVisibility(View.VISIBLE);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built on every click but shown only when validation fails, and its
				// message is replaced before it is shown.
				AlertDialog alertDialog = new AlertDialog.Builder(
						GiftcardMainActivity.this).create();
				// Setting Dialog Title
				alertDialog.setTitle("Error");
				// Setting Dialog Message
				alertDialog.setMessage("Fields can't be blank.");
				// Setting OK Button
				alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
					// An empty handler, so OK simply dismisses the dialog.
					public void onClick(DialogInterface dialog, int which) {
					}
				});
				// Only lengths are tested, not content. For example, terminal "001" with merchant
				// "123456789012" passes, while an 11-character merchant ID fails even if the
				// terminal ID is valid.
				if (terminalId.getText().length() == 3
						&& merchantId.getText().length() == 12) {
					setMerchantIdNTerminalId();
					Intent intent = new Intent(GiftcardMainActivity.this,
							UserDetailsContactInfoActivity.class);
					startActivity(intent);
					// Finishing here means Back from the contact screen does not return to this
					// one.
					finish();
				} else {
					// Both fields are marked, even when only one of them is wrong.
					merchantId.setError("Enter 12 digit Merchant ID.");
					terminalId.setError("Enter 3 digit Terminal ID.");
					alertDialog.setMessage("Please enter valid Merchant ID and Terminal ID.");
					alertDialog.show();
				}
			}
		});
	}
	public void showWelcomeDialog() {
		AlertDialog alertDialog = new AlertDialog.Builder(GiftcardMainActivity.this)
				.create();
		// Setting Dialog Title
		alertDialog.setTitle("Welcome");
		// Setting Dialog Message
		alertDialog.setMessage(this.getText(R.string.welcome_msg));
		// Setting OK Button
		alertDialog.setButton("Next", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// Showing Alert Message
		alertDialog.show();
	}
	/**
	 * It will update DB tables-with merchant Id and Terminal Ids.
	 */
	private void setMerchantIdNTerminalId() {
		// The text is stored exactly as entered, with no trimming.
		details.updateMerchantId(merchantId.getText().toString());
		details.updateTerminalId(terminalId.getText().toString());
	}
}
