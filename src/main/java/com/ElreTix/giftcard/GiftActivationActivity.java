/*
 * Activates a gift card for an amount by sending the card number, amount and optional clerk id to
 * a web service, then showing the result. The card number can be typed, scanned with the ZXing
 * IntentIntegrator, or passed in through intent extras. Pressing the process button shows a
 * progress dialog and runs performAction on a HandlerThread with its own Looper. performAction
 * validates the fields, builds the request with DataString, sends it with WebServices and parses
 * the XML reply with XmlParser. It then either opens WebViewActivity with the response fields or
 * shows an error dialog.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.Log;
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
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GiftActivationActivity extends Activity {

	TextView customTitleText;
	SettingDetails details;
	EditText cardNoET, amountET, clerkIdET;
	private ProgressDialog progDialog;
	Handler handler;
	View.OnClickListener scanListener = new View.OnClickListener() {

		// Launches the scanner for every barcode format on camera 0, with a beep and no saved
		// barcode image. The scanned text comes back through onActivityResult.
		public void onClick(View v) {
			IntentIntegrator barcodeScanner = new IntentIntegrator(
					GiftActivationActivity.this);
			barcodeScanner.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			barcodeScanner.setPrompt("Scan Barcode to Activate");
			barcodeScanner.setCameraId(0);
			barcodeScanner.setBeepEnabled(true);
			barcodeScanner.setBarcodeImageEnabled(false);
			barcodeScanner.initiateScan();

		}
	};
	View.OnClickListener infoListener = new View.OnClickListener() {

		public void onClick(View v) {
			AlertDialog alert = new AlertDialog.Builder(GiftActivationActivity.this)
					.create();
			alert.setTitle("Info");
			alert.setMessage(getText(R.string.gift_activation_info_msg));
			// The handler is empty because pressing an AlertDialog button already closes the
			// dialog.
			alert.setButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
			alert.show();
		}
	};

	View.OnClickListener giftListener = new View.OnClickListener() {
		public void onClick(View v) {
			Intent i = new Intent(GiftActivationActivity.this, GiftListActivity.class);
			startActivity(i);
			finish();
		}
	};
	View.OnClickListener processListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The progress dialog is shown on the UI thread before the worker starts. Every exit
			// path of performAction dismisses it.
			progDialog  = ProgressDialog.show(GiftActivationActivity.this, "", 
                    "Loading. Please wait...", true);
			// Overriding run replaces HandlerThread's own looper setup, so this thread prepares
			// and runs its Looper itself.
			new HandlerThread("name") {
			    @Override
			    public void run() {
			        // performAction builds an AlertDialog, which needs a Looper on the calling
			        // thread. loop() then handles that thread's messages until performAction
			        // or the closing of its dialog quits the looper.
			        Looper.prepare(); // Prepare the looper
			        performAction();
			        Looper.loop(); // Loop it
			    }
			}.start();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gift_pages);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		details = new SettingDetails(this);
		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.gift_activate));
		customTitleText.setTextSize(17);

		Button gift = (Button) findViewById(R.id.cancelButtonLabel);
		Button info = (Button) findViewById(R.id.nextButtonLabel);
		gift.setVisibility(View.VISIBLE);
		info.setVisibility(View.VISIBLE);
		gift.setOnClickListener(giftListener);
		gift.setText(getText(R.string.gift));
		info.setOnClickListener(infoListener);
		info.setText(getText(R.string.info));
		TableRow row0 = (TableRow) findViewById(R.id.giftPagesRow0);
		TableRow row1 = (TableRow) findViewById(R.id.giftPagesRow1);
		TableRow row2 = (TableRow) findViewById(R.id.giftPagesRow2);
		// Rows 1 and 2 are always shown. Row 0 is shown only when the clerk toggle is exactly
		// "ON", which is the same check performAction makes before it requires and sends a clerk
		// id.
		row2.setVisibility(View.VISIBLE);
		row1.setVisibility(View.VISIBLE);
		handler = new Handler();
		if (details.getTransClerkToggle().equals("ON")) {
			row0.setVisibility(View.VISIBLE);
		}
		cardNoET = (EditText) findViewById(R.id.giftPagesCardNoET);
		amountET = (EditText) findViewById(R.id.giftAmountET);
		clerkIdET = (EditText) findViewById(R.id.giftClerkId);
		ImageButton button1 = (ImageButton) findViewById(R.id.giftPagesButton1);
		button1.setOnClickListener(processListener);
		ImageButton scanButton = (ImageButton) findViewById(R.id.giftPagesScanButton);
		scanButton.setOnClickListener(scanListener);
		Bundle extras = getIntent().getExtras();
		// Another screen can pass in a card number: when the "Quorin" boolean is true, the
		// "resultK" string fills the card field. A missing "Quorin" key reads as false, so the
		// field stays as it is.
		if(extras != null){
			boolean fromScanner = extras.getBoolean("Quorin");

			if(fromScanner){
				String scanResult = extras.getString("resultK");
				cardNoET.setText(scanResult);
			}	
		}
		
	}

	/**
	 * Receives the scanner result. A request code of 0, or any result other than RESULT_OK such as
	 * a cancelled scan, leaves the card field unchanged.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// Only the text after the last "=" is kept, so "abc=12345" becomes "12345". Text with no
		// "=" is kept whole, because lastIndexOf returns -1.
		if (requestCode != 0 && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			int lastIndex  = contents.lastIndexOf("=") ;
			contents = contents.substring(lastIndex+1);
			cardNoET.setText(contents);
		}
		
	}

	/**
	 * Runs on the worker thread started by processListener. flag stays 0 only when the card number
	 * and amount are filled in and, with the clerk toggle "ON", the clerk id is too. The values 22
	 * and 11 only mark which check failed, and any non-zero value skips the network call. Each
	 * branch either shows the error dialog, whose dismissal quits the looper, or starts
	 * WebViewActivity and quits the looper directly.
	 */
	private void performAction() {
		int flag = 0;
		AlertDialog alert = new AlertDialog.Builder(GiftActivationActivity.this)
				.create();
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

		ValidateCredentials val = new ValidateCredentials();
		Log.d("giftActivation", "hello");
		if (cardNoET.getText().length() == 0
				|| amountET.getText().length() == 0) {
			flag = 22;
			progDialog.dismiss();
			alert.setMessage(getText(R.string.field_empty_msg));
			alert.show();
		} else if (details.getTransClerkToggle().equals("ON")) {
			Log.d("Hello", "OFF");
			if (clerkIdET.getText().length() == 0) {
				flag = 11;
				progDialog.dismiss();
				alert.setMessage(getText(R.string.field_empty_msg));
				alert.show();

			}
		}
		if (flag == 0) {

			if (val.isConnected(this)) {
				// When validateAmountText rejects the amount text, no request is built and the
				// amount error is shown instead.
				boolean checkFloatingValue = val.validateAmountText(amountET.getText().toString());
				if (checkFloatingValue) {
					// With the clerk toggle not "ON", an empty clerk id is sent.
					String clerkId = "";

					if (details.getTransClerkToggle().equals("ON")) {
						clerkId = clerkIdET.getText().toString();
					}
					ArrayList<String> tempCurrentValueList = new ArrayList<String>();
					DataString dataString = new DataString(this);
					String dataStrings = dataString
							.makeDataString("GiftActivationActivity",
									details.getMerchantId(),
									details.getTerminalId(), cardNoET
											.getText().toString(), amountET
											.getText().toString(), clerkId);
					if (BuildConfig.DEBUG) {
						Log.d("Method Data", dataStrings);
					}
					WebServices webService = new WebServices();
					// The data string is sent to "giftcard.add_value.php", the reply text is
					// parsed into a DOM Document, and each "Response" element is read in turn.
					String webServiceData = webService.getResultToURL("giftcard.add_value.php", dataStrings);
					XmlParser parser = new XmlParser();
					Document doc = parser.getDomElement(webServiceData);

					NodeList nl = doc.getElementsByTagName("Response");
					Log.d("Checking Test", Integer.toString(nl.getLength()));
					for (int index = 0; index < nl.getLength(); index++) {
						Element e = (Element) nl.item(index);

						String responseCode = parser.getValue(e,
								"Response_Code");
						// The list holds the response code at index 0 and the response text at
						// index 1. A code of "00" then appends auth reference, balance, expiry,
						// transaction time, card number and transaction id at indexes 2 to 7,
						// which the extras below read by position.
						tempCurrentValueList.add(responseCode);
						tempCurrentValueList.add(parser.getValue(e,
								"Response_Text"));
						if (tempCurrentValueList.get(0).equals("00")) {
							tempCurrentValueList.add(parser.getValue(e,
									"Auth_Reference"));
							tempCurrentValueList.add(parser.getValue(e,
									"Amount_Balance"));
							tempCurrentValueList.add(parser.getValue(e,
									"Expiration_Date"));
							tempCurrentValueList.add(parser.getValue(e,
									"Trans_Date_Time"));
							tempCurrentValueList.add(parser.getValue(e,
									"Card_Number"));
							tempCurrentValueList.add(parser.getValue(e,
									"Transaction_ID"));
							Intent i = new Intent(
									GiftActivationActivity.this,
									WebViewActivity.class);
							i.putExtra("class", "GiftActivationActivity");
							i.putExtra("responseText",
									tempCurrentValueList.get(1));
							i.putExtra("authReference",
									tempCurrentValueList.get(2));
							i.putExtra("amountBalance",
									tempCurrentValueList.get(3));
							i.putExtra("expirationDate",
									splitString(tempCurrentValueList.get(4)));
							i.putExtra("transDate",
									tempCurrentValueList.get(5));
							i.putExtra("cardNumber",
									tempCurrentValueList.get(6));
							i.putExtra("transId",
									tempCurrentValueList.get(7));
							// Putting "cardNumber" a second time replaces the value from index 6,
							// so WebViewActivity receives the number typed in the card field.
							i.putExtra("cardNumber",
									cardNoET.getText().toString());
							// "credit" carries the typed amount as a float, parsed only after
							// validateAmountText accepted it.
							i.putExtra("credit", Float
									.parseFloat(amountET.getText()
											.toString()));
							startActivity(i);
							progDialog.dismiss();
							// No dialog is shown on success, so the looper is quit here rather
							// than by the dismiss listener; otherwise the worker thread would keep
							// looping.
							Looper.myLooper().quit();
							
						} else {
							progDialog.dismiss();
							// The server texts are matched exactly, including their inner spaces.
							// These two get friendlier messages, and any other text is shown as
							// the server sent it.
							if(tempCurrentValueList.get(1).equals("INVALID CARD  12")){
								alert.setMessage("Please enter a valid card number.");
							}
							else if(tempCurrentValueList.get(1).equals("INVALID TID   14")){
								alert.setMessage("Merchant ID or Terminal ID is incorrect.");
							}
							else{
								alert.setMessage(tempCurrentValueList.get(1));
							}
							
							alert.show();
						}
					}
					// A reply with no "Response" element never enters the loop, so the server
					// error message is shown here instead.
					if (nl.getLength() == 0) {
						progDialog.dismiss();
						alert.setMessage(getText(R.string.server_error_msg));
						alert.show();
					}

				} else {
					progDialog.dismiss();
					alert.setMessage("Please enter valid amount.");
					alert.show();
				}
			} else {
				// When isConnected reports no connection, the internet message is shown and
				// nothing is sent.
				progDialog.dismiss();
				alert.setMessage(getText(R.string.intenet_msg));
				alert.show();

			}
		}

	}
	/**
	 * Supplies dialogs by id: 0 gives a titled, cancellable, indeterminate progress dialog, 1
	 * gives a cancellable spinner, and any other id gives null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
	    switch (id) {
	    case 0:
	        ProgressDialog loadingDialog = new ProgressDialog(this);
	        loadingDialog.setTitle("Indeterminate"); // set a title for the progress bar
	        loadingDialog.setMessage("Please wait while loading..."); //set a message for the progress bar
	        loadingDialog.setIndeterminate(true); //set this to true if you don't know how long the operation will take,
	                                              // in other words, the progress bar will fill itself with an animation.
	        loadingDialog.setCancelable(true); //user can cancel the progress bar
	        return loadingDialog;
	        case 1:
	            ProgressDialog dialog = new ProgressDialog(this);
	            dialog.setMessage("Please wait while loading...");
	            dialog.setIndeterminate(true);
	            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	            dialog.onWindowFocusChanged(false);
	            dialog.setCancelable(true);
	            return dialog;
	    default:
	    	
	    }
	    return null;
	}
	/**
	 * Takes the first two characters as day, the next two as month and the rest as year. For
	 * example, "311225" becomes "31/12/25". Input shorter than four characters is returned as it
	 * is.
	 */
	public String splitString(String date) {
		if (date.length() < 4) {
			return date;
		}
		String dd = date.substring(0, 2);
		String mm = date.substring(2, 4);
		// With exactly four characters the year part is empty, so "3112" becomes "31/12/".
		String yy = date.substring(4, date.length());
		String formatedDate = dd + "/" + mm + "/" + yy;
		return formatedDate;
	}
}
