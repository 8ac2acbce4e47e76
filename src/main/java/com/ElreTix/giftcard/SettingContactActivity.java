/*
 * Loads the saved contact fields from SettingDetails into twelve text boxes and lets the user edit
 * them. Save writes every field back on a worker thread. If ValidateCredentials reports a
 * connection, that thread also has GiftCardDataSource insert an image, then it opens
 * SettingListActivity. The title-bar button returns to the list without saving.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.GiftCardDataSource;
import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.dao.ValidateCredentials;

/**
 * SettingContactActivity shows and update contact information details.
 * 
 */

public class SettingContactActivity extends Activity {
	/**
	 * Each field is bound in onCreate, read in saveListener and filled in
	 * setSharedPreferencesValues, so adding a contact field means changing all three places.
	 */
	private EditText fName, lName, compName, email, addLine1, addLine2, city,
			state, postalCode, offPh, mobPh, webSite;
	/**
	 * Created in onCreate before either listener can run, so the save thread and
	 * setSharedPreferencesValues can use it without a null check.
	 */
	private SettingDetails details;
	/**
	 * Shown when Save is clicked and dismissed by the save thread only after it has started the
	 * next screen.
	 */
	private ProgressDialog pDialog;

	// onCreate() called when activity is first created
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// To show custom action bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		// Android rejects feature requests once content is set, so requestWindowFeature comes
		// before setContentView, and setFeatureInt comes after it to apply the custom title
		// layout.
		setContentView(R.layout.contact_info);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);

		// findViewById searches the layout inflated by setContentView, so these lookups must
		// follow it.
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

		details = new SettingDetails(this);

		Button settingSaveButton = (Button) findViewById(R.id.contact_save_button);
		settingSaveButton.setVisibility(View.VISIBLE);
		settingSaveButton.setOnClickListener(saveListener);

		TextView label = (TextView) findViewById(R.id.labelTitle);
		label.setText(getText(R.string.contact_info));
		label.setTextSize(18);
		label.setPadding(20, 0, 0, 0);

		// The title bar's cancel button is reused as a back link carrying the settings label.
		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setText(R.string.setting);
		cancelButton.setTextSize(12);
		cancelButton.setOnClickListener(settingListener);

		// To fill details which is previously saved.
		setSharedPreferencesValues();
	}

	// To save contact info details.
	View.OnClickListener saveListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The final true makes the dialog indeterminate, with an empty title.
			pDialog = ProgressDialog.show(SettingContactActivity.this,"", "Loading. Please wait...", true);
			// run is overridden, so this body replaces HandlerThread's own looper setup and
			// prepares a looper itself before doing the work.
			HandlerThread saveThread = new HandlerThread("name") {
				@Override
				public void run() {
					Looper.prepare();
					// Each field is stored as its current text, empty strings included, with no
					// validation.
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
					
					// To update selected image.
					boolean isConnected= new ValidateCredentials().isConnected(SettingContactActivity.this);
					// The image insert runs only when a connection is reported. Otherwise the text
					// fields are still saved and navigation still happens.
					if (isConnected) {
						GiftCardDataSource dataSource=new GiftCardDataSource(SettingContactActivity.this);
						// The data source is opened before insertImage and closed right after, so
						// no connection outlives this save.
						dataSource.open();						
						dataSource.insertImage(SettingContactActivity.this);
						dataSource.close();
						}
					
					// Redirect to Setting List activity.
					Intent i = new Intent(SettingContactActivity.this,SettingListActivity.class);
					// finish removes this screen, so Back from the list does not return to the
					// form.
					startActivity(i);
					finish();
					pDialog.dismiss();
					// Nothing is left for this thread to serve, so its looper is quit and loop()
					// returns at once.
					Looper.myLooper().quit();
					Looper.loop();
				}
			};
			// start returns at once, so onClick ends while the save continues on the new thread.
			saveThread.start();
		}
	};

	// To fill details which is previously saved.
	public void setSharedPreferencesValues() {
		// Each getter fills the same box that saveListener reads for the matching update call, so
		// the pairs must stay aligned.
		fName.setText(details.getfName());
		lName.setText(details.getlName());
		compName.setText(details.getCompanyInfo());
		email.setText(details.getEmail());
		addLine1.setText(details.getAddress1());
		addLine2.setText(details.getAddress2());
		city.setText(details.getCity());
		state.setText(details.getState());
		postalCode.setText(details.getPostalCode());
		offPh.setText(details.getOffPhone());
		mobPh.setText(details.getMobPh());
		webSite.setText(details.getWebSite());
	}

	// To redirect setting activity.
	View.OnClickListener settingListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Finishing here drops any unsaved edits in the form.
			Intent i = new Intent(SettingContactActivity.this,SettingListActivity.class);
			startActivity(i);
			finish();
		}
	};
}
