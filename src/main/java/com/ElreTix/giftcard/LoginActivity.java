/*
 * Shows a single password field and compares its text exactly with the password stored in
 * SettingDetails. A match opens HomeLayoutActivity and closes this screen. A mismatch shows an
 * error alert and keeps this screen open with the typed text still in the field.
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

import com.ElreTix.giftcard.dao.SettingDetails;

public class LoginActivity extends Activity {

	EditText passwordET;
	SettingDetails details;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.login);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);
		TextView topTextTV = (TextView) findViewById(R.id.labelTitle);
		topTextTV.setText("LOGIN");
		topTextTV.setTextSize(19);

		details = new SettingDetails(this);

		
			
			Button b=(Button)findViewById(R.id.appLoginButton);
			b.setOnClickListener(loginListener);

			passwordET = (EditText) findViewById(R.id.appLoginPassword);
			passwordET.setHint("Enter Password");

	}

	OnClickListener loginListener=new OnClickListener() {


		@Override
		public void onClick(View v) {
			
			//Checking whether password entered is correct or not.
			if(passwordET.getText().toString().equals(details.getPassword())){
				// HomeLayoutActivity cleared its static login flag before sending the user here,
				// so this new home screen shows the menu instead of redirecting back to login.
				Intent i=new Intent(LoginActivity.this,HomeLayoutActivity.class);
				startActivity(i);
				LoginActivity.this.finish();
			}else{
                // The alert's OK button does nothing beyond closing it, so the user can correct
                // the entry and try again.
                AlertDialog alertDialog = new AlertDialog.Builder(LoginActivity.this).create();
                alertDialog.setTitle("Error");
                alertDialog.setMessage(getText(R.string.login_valid_msg));
                alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                alertDialog.show();
			}

		}
	};
}
