/*
 * Requests the detail report for a day picked in a DatePicker and shows the returned HTML in
 * WebViewActivity. The process button shows a progress dialog and starts a HandlerThread that
 * prepares a Looper and calls performAction. performAction checks connectivity, formats the date
 * as MM/dd/yy, builds the request with createReportGiftDetailsData, posts it with WebServices and
 * opens the viewer, then quits the Looper. Without a connection it shows an error dialog whose
 * dismissal quits the Looper instead.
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
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.ValidateCredentials;
import com.ElreTix.giftcard.helper.DataString;
import com.ElreTix.giftcard.helper.WebServices;

public class ReportGiftDetailsActivity extends Activity {
	
	ProgressDialog pDialog;
	/**
	 * Read by performAction on the worker thread to build the report date.
	 */
	DatePicker datePicker;
	Handler handler;
	View.OnClickListener processListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // Set on the UI thread before the worker starts, so every performAction branch can
			 // dismiss it.
			 pDialog = ProgressDialog.show(ReportGiftDetailsActivity.this, "", "Loading. Please wait...", true);
	                   HandlerThread handlerThread = new HandlerThread("name"){

					@Override
					public void run() {
						// A Looper on this thread lets performAction create its AlertDialog here;
						// loop keeps the thread alive until that Looper is quit.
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
    	// The custom title must be requested before setContentView and set after it.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.report_giftcard_details);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
    	TextView customTitleText=(TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.report_giftcard_details));
		customTitleText.setTextSize(16);
		customTitleText.setPadding(58, 0, 0, 0);
		Button button=(Button) findViewById(R.id.cancelButtonLabel);
		button.setVisibility(View.VISIBLE);
		button.setText(R.string.report);
		button.setTextSize(12);
		// As a field initializer, reportListener is already assigned when onCreate runs.
		button.setOnClickListener(reportListener);
		datePicker=(DatePicker) findViewById(R.id.reportDatePicker);
		handler=new Handler();
		ImageButton processButton=(ImageButton) findViewById(R.id.reportProcessButton);
		processButton.setOnClickListener(processListener);
    }
	public void performAction()
	{
		// The alert is used only when there is no connection.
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
		if(credentials.isConnected(this))
		{
			// date as MM/dd/yy; DatePicker months are zero-based
			String date = "";
			// Month index 11 becomes "12"; values below 10 gain a leading zero, so day 7 becomes
			// "07".
			if (datePicker.getMonth() + 1 < 10) {
	        	date = date + "0" + (datePicker.getMonth() + 1);
	        	
	        } else {
	        	date = date + (datePicker.getMonth() + 1)+ "";
	        }
	        date = date + "/";
	        if (datePicker.getDayOfMonth() < 10) {
	        	date = date + "0" + (datePicker.getDayOfMonth());
	        	
	        } else {
	        	date = date + (datePicker.getDayOfMonth())+ "";
	        }
	        date = date + "/";
	        String year = Integer.toString(datePicker.getYear());
	        // Takes characters 2 and 3 of the year string, which are its last two digits when the
	        // year has four.
	        date = date + year.substring(2, 4);
			DataString dataString=new DataString(this);
			
			String reportXMLDataString = dataString.createReportGiftDetailsData(date);
			WebServices webService=new WebServices();
			// This screen posts to the detail report service using createReportGiftDetailsData.
			String htmlToDisplay = webService.getResultToURL("giftcard.detail_report.php",reportXMLDataString);
			// All "TestString" occurrences are removed from the HTML first.
			htmlToDisplay = htmlToDisplay.replace("TestString", "");
			Intent intent=new Intent(this,WebViewActivity.class);
			intent.putExtra("class", "ReportGiftDetailsActivity");
			intent.putExtra("html", htmlToDisplay);
			startActivity(intent);
			pDialog.dismiss();
			// Quitting before Looper.loop begins makes the worker thread end after the viewer
			// starts.
			Looper.myLooper().quit();
		}
		else 
		{
			pDialog.dismiss();
			alert.setMessage(getText(R.string.intenet_msg));
			alert.show();
		}
	}
	View.OnClickListener reportListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			Intent intent=new Intent(ReportGiftDetailsActivity.this,ReportListActivity.class);
			startActivity(intent);
			// Closes this screen, so Back from the report list does not come back here.
			finish();
		}
	};
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
}
