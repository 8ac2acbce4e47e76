/*
 * Fetches a card statement for one card number and shows the returned HTML in WebViewActivity. The
 * number is typed, prefilled from the "fromScanner" and "resultK" extras, or taken from a barcode
 * scan started with IntentIntegrator and read back in onActivityResult. The process button shows a
 * progress dialog and runs performAction on a HandlerThread that prepares a Looper, so the error
 * dialog can be built there. The Looper is quit once the viewer is started or when that dialog is
 * dismissed.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.ValidateCredentials;
import com.ElreTix.giftcard.helper.DataString;
import com.ElreTix.giftcard.helper.WebServices;
import com.google.zxing.integration.android.IntentIntegrator;

public class ReportCardStatement extends Activity {
	
	EditText cardNoET;
	ProgressDialog pDialog;
	Handler handler;
	
	View.OnClickListener scanListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// Scans any barcode format with camera 0, beeping on success and without keeping the
			// barcode image; the result comes back through onActivityResult.
			IntentIntegrator integrator = new IntentIntegrator(ReportCardStatement.this);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			integrator.setPrompt("Scan Barcode for Card Statement");
			integrator.setCameraId(0);
			integrator.setBeepEnabled(true);
			integrator.setBarcodeImageEnabled(false);
			integrator.initiateScan();
		}
	};
	View.OnClickListener processListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // Assigned before the thread starts, so performAction can close it on any branch.
			 pDialog = ProgressDialog.show(ReportCardStatement.this, "", "Loading. Please wait...", true);
	                   HandlerThread handlerThread = new HandlerThread("name"){

					@Override
					public void run() {
						// Without a prepared Looper this thread could not build the AlertDialog;
						// Looper.loop then keeps the thread running until the dialog's dismissal
						// quits it.
						Looper.prepare();
	                       performAction();
	                       Looper.loop();
					}

	               };
	               handlerThread.start();
		}
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Requested before setContentView, as Android requires, and filled with the custom title
    	// layout after it.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.report_card_statement);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
    	TextView customTitleText=(TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.card_statement));
		customTitleText.setTextSize(20);
		customTitleText.setPadding(25, 0, 0, 0);
		Button button=(Button) findViewById(R.id.cancelButtonLabel);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.report);
		button.setTextSize(12);
		// reportListener is declared lower in the class, but as a field initializer it is already
		// set when onCreate runs.
		button.setOnClickListener(reportListener);
		cardNoET=(EditText) findViewById(R.id.reportCardNo);
		cardNoET.setHint(getText(R.string.report_card_no_hint));
		ImageButton scanButton=(ImageButton) findViewById(R.id.reportCardScanButton);
		scanButton.setOnClickListener(scanListener);
		// A caller can prefill the card number field with "fromScanner" and "resultK".
		Bundle extras = getIntent().getExtras();
	    if (extras != null) {
	    	if(extras.getBoolean("fromScanner") == true)
	    	{
	    		String result  = extras.getString("resultK");
	    		cardNoET.setText(result);
	    		
	    	}
	    }
		ImageButton processButton=(ImageButton) findViewById(R.id.reportCardStatButton);
		processButton.setOnClickListener(processListener);
    }
	
	// The scanned text after the last '=' is the card number.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != 0 && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			// With no '=' lastIndexOf gives -1, so the whole scanned text becomes the card number.
			cardNoET.setText(contents.substring(contents.lastIndexOf("=") + 1));
		}
	}

	// here processing of data is done 
	
	public void performAction()
	{
		// Runs on the worker thread, and the alert is reused for each error branch with a
		// different message.
		AlertDialog alert=new AlertDialog.Builder(this).create();
		alert.setTitle("Error");
		alert.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// This thread's looper serves the dialog; once it is closed the thread can end.
		alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Looper.myLooper().quit();
			}
		});
		ValidateCredentials credentials=new ValidateCredentials();
		boolean fieldEmptyTest=false;
		// A blank number gets the empty-field message; otherwise its length must be 4 to 19
		// characters inclusive, so "123" and a 20-character number are both rejected.
		if(cardNoET.getText().length()==0){
			fieldEmptyTest=true;
		}
		if(fieldEmptyTest==true){
			pDialog.cancel();
			alert.setMessage(getText(R.string.field_empty_msg));			
			alert.show();
		}
		else if(cardNoET.getText().length()<4 || cardNoET.getText().length()>19)
		{
			pDialog.cancel();
			alert.setMessage("Please enter valid card no.");
			alert.show();
		}
		else
		{			
			if(credentials.isConnected(this)){
				DataString dataString=new DataString(ReportCardStatement.this);
				String reportXMLDataString = dataString.createReportCardStatementData(cardNoET.getText().toString());
				WebServices webService=new WebServices();
				String htmlToDisplay = webService.getResultToURL("giftcard.card_report.php",reportXMLDataString);
				// String.replace removes every occurrence of "TestString" from the HTML before it
				// is handed to the viewer.
				htmlToDisplay = htmlToDisplay.replace("TestString", "");
				Intent intent=new Intent(this,WebViewActivity.class);
				intent.putExtra("class", "ReportCardStatement");
				intent.putExtra("html", htmlToDisplay);
				startActivity(intent);
				pDialog.dismiss();
				// Quitting here, before Looper.loop starts, lets the worker thread end right after
				// the viewer opens.
				Looper.myLooper().quit();
			}
			else
			{
				pDialog.cancel();
				alert.setMessage(getText(R.string.intenet_msg));
				alert.show();
			}
		}

	}
	// here report activity is called
	View.OnClickListener reportListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			// finish removes this screen, so Back from the report list does not return to it.
			Intent intent=new Intent(ReportCardStatement.this,ReportListActivity.class);
			startActivity(intent);
			finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
