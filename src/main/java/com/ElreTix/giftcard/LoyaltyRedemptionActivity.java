/*
 * Redeems loyalty points: the user enters a card number, an amount and, when the clerk setting is
 * "ON", a clerk id. Tapping process shows a progress dialog and starts a thread that prepares a
 * Looper and calls performAction. performAction validates the fields, builds the request with
 * DataString, posts it with WebServices and parses the XML reply with XmlParser. A "00" reply
 * opens WebViewActivity with the reply fields, and any other outcome shows an error dialog whose
 * dismissal quits the thread's Looper. The card number can also come from a scan or from intent
 * extras.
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
import android.widget.TableRow;
import android.widget.TextView;

import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.dao.ValidateCredentials;
import com.ElreTix.giftcard.helper.DataString;
import com.ElreTix.giftcard.helper.WebServices;
import com.ElreTix.giftcard.helper.XmlParser;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoyaltyRedemptionActivity extends Activity {
	TextView customTitleText;
	/**
	 * Created on the UI thread by the process button and dismissed from the worker thread in
	 * performAction on each branch that ends in a result or an error.
	 */
	ProgressDialog pDialog;
	/**
	 * Read by performAction on the worker thread; cardNoET is also filled from a scan result or
	 * from the launching intent.
	 */
	EditText cardNoET,amountET,clerkIdET;
	/**
	 * Its getTransClerkToggle value "ON" both shows the clerk id row and makes the clerk id
	 * required and sent with the request.
	 */
	SettingDetails details;
	Handler handler;
	View.OnClickListener scanListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Started for a result, so the scanned number comes back through onActivityResult,
			// which takes any request code but 0.
			Intent intent=new Intent(getApplicationContext(),CaptureActivity.class);
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");

			intent.putExtra("class", "com.ElreTix.giftcard.LoyaltyRedemptionActivity");
			startActivityForResult(intent, 1);
		}
	};
	View.OnClickListener infoListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			AlertDialog alert=new AlertDialog.Builder(LoyaltyRedemptionActivity.this).create();
			alert.setTitle("Info");
			alert.setMessage(getText(R.string.loyalty_redemption_info));
			alert.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alert.show();
		}
	};
	View.OnClickListener loyaltyListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(LoyaltyRedemptionActivity.this, LoyaltyListActivity.class);
			startActivity(intent);
			finish();
		}
	};
	View.OnClickListener processListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 // Assigned before the thread starts, so performAction always finds pDialog set when
			 // it dismisses it.
			 pDialog = ProgressDialog.show(LoyaltyRedemptionActivity.this, "", "Loading. Please wait...", true);
	                   // The request runs on its own thread so the network call stays off the UI
	                   // thread. Looper.prepare gives that thread the Looper that the AlertDialog
	                   // built in performAction needs, until the dialog is closed.
	                   HandlerThread handlerThread = new HandlerThread("name"){

					@Override
					public void run() {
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
    	// Android needs requestWindowFeature before setContentView and setFeatureInt after it for
    	// the custom title layout to apply.
    	requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
    	setContentView(R.layout.gift_pages);
    	getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.custom_title);
    	details=new SettingDetails(this);
    	customTitleText=(TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.loyalty_redemption));
		customTitleText.setTextSize(18);
		// The layout's cancel and next button slots are reused here as the Loyalty and Info
		// buttons.
		Button loyaltyButton=(Button) findViewById(R.id.cancelButtonLabel);
		Button infoButton=(Button) findViewById(R.id.nextButtonLabel);
		loyaltyButton.setVisibility(View.VISIBLE);
		infoButton.setVisibility(View.VISIBLE);
		loyaltyButton.setOnClickListener(loyaltyListener);
		loyaltyButton.setText(getText(R.string.loyalty));
		infoButton.setOnClickListener(infoListener);
		infoButton.setText(getText(R.string.info));
		TableRow clerkId=(TableRow) findViewById(R.id.giftPagesRow0);
		TableRow cardNo=(TableRow) findViewById(R.id.giftPagesRow1);
		TableRow amount=(TableRow) findViewById(R.id.giftPagesRow2);
		// Card and amount rows are always shown; the clerk row is made visible only when the clerk
		// toggle is "ON".
		amount.setVisibility(View.VISIBLE);
		cardNo.setVisibility(View.VISIBLE);
		handler=new Handler();
		if(details.getTransClerkToggle().equals("ON"))
    	{
			clerkId.setVisibility(View.VISIBLE);
    	}
		cardNoET=(EditText) findViewById(R.id.giftPagesCardNoET);
		amountET=(EditText) findViewById(R.id.giftAmountET);
		clerkIdET=(EditText) findViewById(R.id.giftClerkId);
		ImageButton processButton=(ImageButton) findViewById(R.id.giftPagesButton1);
		processButton.setOnClickListener(processListener);
		ImageButton scanButton=(ImageButton) findViewById(R.id.giftPagesScanButton);
		scanButton.setOnClickListener(scanListener);
		Bundle extras = getIntent().getExtras();
	    // A caller can prefill the card number field with "fromScanner" and "resultK".
	    if (extras != null) {
	    	if(extras.getBoolean("fromScanner") == true)
	    	{
	    		String result  = extras.getString("resultK");
	    		cardNoET.setText(result);
	    		
	    	}
	    }
    }
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != 0) {
			if (resultCode == android.app.Activity.RESULT_OK) {
				String receivedData = data.getStringExtra("SCAN_RESULT");
				// Keeps the text after the last '='; with no '=' lastIndexOf gives -1, so the
				// whole text is kept, e.g. "card=1234" and "1234" both give "1234".
				String cardNoObtained = receivedData.substring(receivedData.lastIndexOf("=")+1);
				cardNoET.setText(cardNoObtained);
				
			}
		}
	}
	public void performAction()
	{
		// One alert serves every error branch, and only its message changes. It is created on this
		// worker thread, which is why the thread prepared a Looper.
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
		// Card number and amount are always required; the clerk id is checked only in the next
		// branch, when the toggle is "ON". Both branches set fieldEmptyTest so that the request
		// block below is skipped.
		if(cardNoET.getText().length()==0 || amountET.getText().length()==0){
			fieldEmptyTest=true;
		}
		
		if(fieldEmptyTest==true){
			pDialog.dismiss();
			alert.setMessage(getText(R.string.field_empty_msg));
			alert.show();
		}
		else if(details.getTransClerkToggle().equals("ON") && clerkIdET.getText().length()==0)
		{
			pDialog.dismiss();
			alert.setMessage(getText(R.string.field_empty_msg));
			alert.show();
			fieldEmptyTest=true;
		}
		if(fieldEmptyTest!=true)
		{
			// Checks run in order: fields, then connectivity, then amount format, so a form with
			// empty fields never reaches the network check.
			if(credentials.isConnected(this))
			{
				if(credentials.validateAmountText(amountET.getText().toString()))
				{
					String resultDataString,responseToDisplay="";
					// Sent as an empty string when the clerk toggle is not "ON".
					String clerkId="";
					if(details.getTransClerkToggle().equals("ON"))
			    	{
			    		clerkId=clerkIdET.getText().toString();
			    	}
					ArrayList<String> resultList = new ArrayList<String>();
					DataString dataString=new DataString(LoyaltyRedemptionActivity.this);
					String loyaltyXMLDataString = dataString.createLoyaltyRedemptionData(amountET.getText().toString(), cardNoET.getText().toString(), clerkId);
					WebServices webService=new WebServices();
					// The reply is expected to be XML, and each Response element in it is read
					// below.
					resultDataString=webService.getResultToURL("giftcard.redeem_points.php", loyaltyXMLDataString);
					XmlParser xmlparser=new XmlParser();
					Document doc = xmlparser.getDomElement(resultDataString);
			        NodeList nodeList = doc.getElementsByTagName("Response");
			        // resultList is shared across iterations, so positions 0 and 1 always hold the
			        // first Response element's code and text even if several elements come back.
			        for (int i = 0; i < nodeList.getLength(); i++) {
			            Element e = (Element) nodeList.item(i);
			            // adding child to Array List
			            resultList.add(xmlparser.getValue(e, "Response_Code"));
			            resultList.add(xmlparser.getValue(e, "Response_Text"));
			            if(resultList.get(0).equals("00"))
			            {
			            	// Appended in this exact order so that positions 2 to 6 hold misc
			            	// message, expiration date, points balance, life points balance and
			            	// transaction time, which the extras below read by position.
			            	resultList.add(xmlparser.getValue(e, "Misc_Message"));
			            	resultList.add(xmlparser.getValue(e, "Expiration_Date"));
			            	resultList.add(xmlparser.getValue(e, "Points_Balance"));
			            	resultList.add(xmlparser.getValue(e, "Life_Points_Balance"));
			            	resultList.add(xmlparser.getValue(e, "Trans_Date_Time"));
			            	Intent intent=new Intent(LoyaltyRedemptionActivity.this, WebViewActivity.class);
			    			intent.putExtra("class", "LoyaltyRedemptionActivity");
			    			intent.putExtra("responseText", resultList.get(1));
			    			intent.putExtra("miscMessage", resultList.get(2));
			    			// The expiration date is reformatted with slashes by splitString
			    			// before display.
			    			intent.putExtra("expDate", splitString(resultList.get(3)));
			    			intent.putExtra("pointsBalance", resultList.get(4));
			    			intent.putExtra("lifePointsBalance", resultList.get(5));
			    			intent.putExtra("transDateTime", resultList.get(6));
			    			intent.putExtra("cardNumber", cardNoET.getText().toString());
			    			intent.putExtra("amount", Float.parseFloat(amountET.getText().toString()));
			    			startActivity(intent);
			            	pDialog.dismiss();
			            	// Quitting before Looper.loop runs makes that loop return at once, so
			            	// the worker thread ends after the viewer is started.
			            	Looper.myLooper().quit();
			            }
			            else
			            {
			            	pDialog.dismiss();
			            	// Three reply texts are matched exactly, including their internal
			            	// spaces, and replaced with friendlier messages; any other text is
			            	// shown as the server sent it.
			            	if(resultList.get(1).equals("INVALID CARD  12"))
			            	{
			            		responseToDisplay="Please enter a valid card number.";
			            	}
			            	else if(resultList.get(1).equals("INVALID TID   14"))
			            	{
			            		responseToDisplay="Merchant ID or Terminal ID is incorrect.";
			            	}
			            	else if(resultList.get(1).equals("DECLINE       21  The card balance = 0"))
			            	{
			            		responseToDisplay="The card balance is 0 can't redeem balance of it.";
			            	}
			            	else
			            	{
			                    responseToDisplay=resultList.get(1);
			                    
			            	}
			            	
			            	alert.setMessage(responseToDisplay);
							alert.show();
			            }
			        }
			        // No Response element at all means there is nothing to read, so the generic
			        // server error is shown.
			        if (nodeList.getLength() == 0) {
			        	pDialog.dismiss();
			        	alert.setMessage(getText(R.string.server_error_msg));
			        	alert.show();
			        }
				}
				else
				{
					pDialog.dismiss();
					alert.setMessage("Please enter valid amount.");
					alert.show();
				}
			}
			else 
			{
				pDialog.dismiss();
				alert.setMessage(getText(R.string.intenet_msg));
				alert.show();
			}
		}
	}

	/**
	 * Inserts a slash after the second and fourth characters, so "123125" gives "12/31/25". An
	 * input of fewer than four characters is returned as it is.
	 */
	public String splitString(String date)
	{
		if (date.length() < 4) {
			return date;
		}
		// With exactly four characters the tail is empty, so "1231" gives "12/31/".
		return date.substring(0, 2)+"/"+date.substring(2,4)+"/"+date.substring(4, date.length());
	}
}
