/*
 * Wizard step that collects twelve contact fields. Cancel returns to the home screen. Next shows a
 * progress dialog and starts a worker thread, which saves every field through SettingDetails. If
 * ValidateCredentials reports a connection, the thread also opens GiftCardDataSource, calls
 * insertImage and closes it. It then starts the transaction-setting screen, dismisses the dialog
 * and finishes this activity. The field pDialog is shared between the UI-thread click handler and
 * that worker thread.
 */
package com.ElreTix.giftcard.wizard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ElreTix.giftcard.HomeLayoutActivity;
import com.ElreTix.giftcard.R;
import com.ElreTix.giftcard.dao.GiftCardDataSource;
import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.dao.ValidateCredentials;

public class UserDetailsContactInfoActivity extends Activity {
	private TextView customTitleText;
	private EditText fName;
	private EditText lName;
	private EditText email;
	private EditText compName;
	private EditText addLine1;
	private EditText addLine2;
	private EditText city;
	private EditText state;
	private EditText postalCode;
	private EditText offPh;
	private EditText mobPh;
	private EditText webSite;
	/**
	 * Assigned on the UI thread in the Next handler and dismissed by the worker thread; each click
	 * replaces it with a new dialog.
	 */
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.contact_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		// Initializing controls
		fName = (EditText) findViewById(R.id.fNameET);
		lName = (EditText) findViewById(R.id.lNameET);
		compName = (EditText) findViewById(R.id.compNameET);
		email = (EditText) findViewById(R.id.emailET);
		addLine1 = (EditText) findViewById(R.id.addLine1ET);
		addLine2 = (EditText) findViewById(R.id.addLine2ET);
		city = (EditText) findViewById(R.id.cityET);
		state = (EditText) findViewById(R.id.stateET);
		postalCode = (EditText) findViewById(R.id.postalCodeET);
		offPh = (EditText) findViewById(R.id.offPhoneET);
		mobPh = (EditText) findViewById(R.id.mobPhoneET);
		webSite = (EditText) findViewById(R.id.webSiteET);
		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(this.getText(R.string.contact_info));
		customTitleText.setTextSize(15.0f);
		customTitleText.setVisibility(View.VISIBLE);
		TextView contactTitle = (TextView) findViewById(R.id.contactTitle);
		contactTitle.setVisibility(View.VISIBLE);
		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		// On cancel button click
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(UserDetailsContactInfoActivity.this,
						HomeLayoutActivity.class);
				startActivity(intent);
				finish();
			}
		});
		nextButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is indeterminate and is shown before the thread starts, so it stays
				// up while the saving and the connectivity check run.
				pDialog = ProgressDialog.show(UserDetailsContactInfoActivity.this, "",
						"Loading. Please wait...", true);
				// Because run is overridden, the body below replaces HandlerThread's own looper
				// loop; "name" only labels the thread.
				HandlerThread thread = new HandlerThread("name") {
					@Override
					public void run() {
						// This gives the worker thread a message queue of its own, so code run on
						// it that creates a Handler does not fail.
						Looper.prepare();
						// The contact fields are saved before, and regardless of, the connectivity
						// check.
						setUserDetails();
						ValidateCredentials validateCredentials = new ValidateCredentials();
						// With no connection the image step is skipped, and the wizard still moves
						// on.
						if (validateCredentials.isConnected(UserDetailsContactInfoActivity.this))
						{
							GiftCardDataSource giftDataSource = 
									new GiftCardDataSource(UserDetailsContactInfoActivity.this);
							// Open and close bracket the single insertImage call, so the data
							// source is released before navigation.
							giftDataSource.open();
							giftDataSource.insertImage(UserDetailsContactInfoActivity.this);
							giftDataSource.close();
						}
						// This navigation runs whether or not the image insert happened.
						Intent intent = new Intent(UserDetailsContactInfoActivity.this,
								TransactionSettingActivity.class);
						startActivity(intent);
						// Dismissed after startActivity, so the progress dialog stays visible
						// until the next screen has been requested.
						pDialog.dismiss();
						finish();
						// Nothing is left for this thread to serve, so loop() returns at once.
						Looper.myLooper().quit();
						Looper.loop();
					}
				};
				// start returns at once, and the click handler ends while the work continues on
				// the new thread.
				thread.start();

			}
		});
	}

	/**
	 * It will update DB tables with the entered contact details.
	 * 
	 */
	private void setUserDetails() {
		// Each update call writes one field; empty inputs are written as empty strings.
		SettingDetails details = new SettingDetails(UserDetailsContactInfoActivity.this);
		details.updatefName(fName.getText().toString());
		details.updatelName(lName.getText().toString());
		details.updateCompanyInfo(compName.getText().toString());
		details.updateEmail(email.getText().toString());
		details.updateAddress1(addLine1.getText().toString());
		details.updateAddress2(addLine2.getText().toString());
		details.updateCity(city.getText().toString());
		details.updateState(state.getText().toString());
		details.updatePostalCode(postalCode.getText().toString());
		details.updateOffPhone(offPh.getText().toString());
		details.updateMobPh(mobPh.getText().toString());
		details.updateWebSite(webSite.getText().toString());
	}
}
