/*
 * Runs a loyalty points accrual: the screen takes a card number, an amount and, when the clerk
 * setting is ON, a clerk ID, then sends them to a web service. It opens WebViewActivity with the
 * receipt fields on success, or shows an error dialog otherwise. The process button shows a
 * progress dialog and starts a worker thread. That thread prepares a Looper, calls performAction
 * and then loops, so the dialogs it creates can run. performAction checks the input, builds the
 * request with DataString, sends it with WebServices and reads the XML reply with XmlParser. The
 * card number can be typed, scanned through onActivityResult, or passed in by the starting intent.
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
import com.journeyapps.barcodescanner.CaptureActivity;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class LoyaltyAccuralActivity extends Activity{

	/**
	 * Settings source; its clerk toggle is read in onCreate to show the clerk row, and read again
	 * in performAction to require and send the clerk ID.
	 */
	SettingDetails details;
	TextView customTitleText;

	EditText cardNoET, amountET, clerkIdET;
	/**
	 * Created by processListener on each tap and read on the worker thread; performAction
	 * dismisses it on every outcome before it shows an error or starts the receipt.
	 */
	ProgressDialog pDialog;
	Handler handler;

	//on click listener for starting the barcode scanner
	View.OnClickListener scanListener = new View.OnClickListener() {
		public void onClick(View v) {	

			//intent to activate the new Capture Activity
			Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
			// Started for a result, so the scanned number comes back through onActivityResult,
			// which takes any request code but 0.
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			intent.putExtra("class", LoyaltyAccuralActivity.class.getName());
			startActivityForResult(intent, 1);
		}
	};

	//listener on next button
	View.OnClickListener infoListener = new View.OnClickListener() {
		public void onClick(View v) {
			// The OK button's listener does nothing, so tapping it only closes the dialog.
			final AlertDialog messageBoxC = new AlertDialog.Builder(LoyaltyAccuralActivity.this).create();
			messageBoxC.setTitle("Info");
			messageBoxC.setMessage(LoyaltyAccuralActivity.this.getText(R.string.loyalty_accural_info));
			messageBoxC.setButton("OK", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			messageBoxC.show();
		}
	}; //end infoListener

	View.OnClickListener loyaltyListener = new View.OnClickListener() {
		public void onClick(View v) {
			// finish removes this screen, so going back from the list does not return to it.
			Intent loyaltyList = new Intent(LoyaltyAccuralActivity.this, LoyaltyListActivity.class);
			startActivity(loyaltyList);
			finish();
		}
	}; //end loyaltyListener

	//on click listener for activating process button
	View.OnClickListener processListener = new View.OnClickListener() {
		public void onClick(View v) {

			// Indeterminate progress dialog; it stays up until performAction dismisses it.
			pDialog = ProgressDialog.show( LoyaltyAccuralActivity.this, "", "Loading. Please wait...", true);

			//transaction runs on a new background thread while the progress dialog shows
			Thread thread = new HandlerThread("name") {

				@Override
				public void run() {

					// performAction builds AlertDialogs on this thread, and a dialog needs a
					// Looper on the thread that creates it.
					Looper.prepare();
					performAction();
					// Looper.loop blocks and keeps this thread serving its queue after
					// performAction returns, so the dialogs shown from it keep working until
					// they are closed.
					Looper.loop();
				}
			};
			// onClick returns at once, so the UI thread stays free to draw the progress dialog
			// while the request runs.
			thread.start();
		} //end processListener
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The custom title must be requested before setContentView, and its layout set after it.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gift_pages);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);	

		details = new SettingDetails(LoyaltyAccuralActivity.this);
		customTitleText = (TextView)findViewById(R.id.labelTitle);
		customTitleText.setText(this.getText(R.string.loyalty_accural));
		customTitleText.setTextSize(18);

		Button cancelBtn = (Button)findViewById(R.id.cancelButtonLabel);
		Button nextBtn = (Button)findViewById(R.id.nextButtonLabel);

		cancelBtn.setVisibility(Button.VISIBLE);
		nextBtn.setVisibility(Button.VISIBLE);

		cancelBtn.setOnClickListener(loyaltyListener);
		cancelBtn.setText(this.getText(R.string.loyalty));

		nextBtn.setOnClickListener(infoListener);
		nextBtn.setText(this.getText(R.string.info));

		// gift_pages also serves the balance screen, so each screen turns on the rows it uses;
		// here that is the card and amount rows, and the clerk row only as shown below.
		TableRow row0 = (TableRow) findViewById(R.id.giftPagesRow0);
		TableRow row1 = (TableRow) findViewById(R.id.giftPagesRow1);
		TableRow row2 = (TableRow) findViewById(R.id.giftPagesRow2);
		
		row2.setVisibility(TableRow.VISIBLE);
		row1.setVisibility(TableRow.VISIBLE);
		
		//to display clerk id row if allowed in settings
		if(details.getTransClerkToggle().equals("ON"))
			row0.setVisibility(TableRow.VISIBLE);

		cardNoET = (EditText)findViewById(R.id.giftPagesCardNoET);
		amountET = (EditText)findViewById(R.id.giftAmountET);
		clerkIdET = (EditText) findViewById(R.id.giftClerkId);
		ImageButton processButton = (ImageButton) findViewById(R.id.giftPagesButton1);
		ImageButton scanImage = (ImageButton)findViewById(R.id.giftPagesScanButton);

		processButton.setOnClickListener(processListener);
		scanImage.setOnClickListener(scanListener);
		handler = new Handler();
		
		//card number handed over by a caller
		Bundle extras = getIntent().getExtras();
		// getBoolean returns false when "Tobin" is absent, so the card field is prefilled only
		// when a caller sets that flag.
		if (extras != null){
			if(extras.getBoolean("Tobin")){
				String scanResultK = extras.getString("resultK");
				cardNoET.setText(scanResultK);
			}
		}
	}


	//to capture the result in ZXing Barcode Scanner activity
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Takes any request code but 0, so the scanner's code 1 gets through.
		if (requestCode != 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// Keeps only the text after the last '=', e.g. "id=12345" gives "12345"; with no
				// '=' lastIndexOf is -1, so the whole result is kept.
				cardNoET.setText(contents.substring(contents.lastIndexOf("=") + 1));
			}
		}
	}

	/**
	 * Runs on the worker thread and stops at the first failed check: empty fields, then a missing
	 * clerk ID, no connection, a bad amount, and finally the server reply. Each failure shows
	 * messgeBox, whose dismissal quits this thread's Looper. On success it starts the receipt and
	 * quits the Looper itself.
	 */
	public void performAction() {

		final AlertDialog messgeBox = new AlertDialog.Builder(LoyaltyAccuralActivity.this).create();
		messgeBox.setTitle("Error");
		messgeBox.setButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		// This thread's looper serves the dialog; once it is closed the thread can end.
		messgeBox.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Looper.myLooper().quit();
			}
		});

		ValidateCredentials credentials = new ValidateCredentials();

		// Card number and amount are both required; this check runs before any network call.
		if(cardNoET.getText().length() == 0 || amountET.getText().length() == 0 ) {

			pDialog.dismiss();
			messgeBox.setMessage(this.getText(R.string.field_empty_msg));
			messgeBox.show();
		}
		else {
			// Set when the clerk ID is required but empty, so the request below is skipped after
			// the error is shown.
			boolean emptyClerkId = false;

			if(details.getTransClerkToggle().equals("ON")) {
				if(clerkIdET.getText().length() == 0) {
					emptyClerkId = true;
					pDialog.dismiss();
					messgeBox.setMessage(this.getText(R.string.field_empty_msg));
					messgeBox.show();
				}
			}

			if(emptyClerkId != true) {
				// Connectivity is checked before the amount and before the request is sent.
				if(credentials.isConnected(LoyaltyAccuralActivity.this)) {
					if(credentials.validateAmountText(amountET.getText().toString())) {
						String cardNo = cardNoET.getText().toString();
						String amount = amountET.getText().toString();
						// Stays empty when the clerk setting is off, so the request always gets a
						// clerk ID value.
						String clerkId = "";

						if(details.getTransClerkToggle().equals("ON"))
							clerkId = clerkIdET.getText().toString();

						// Holds values by position: 0 is the code, 1 the text and, on success, 2
						// to 8 in the order added below; the receipt extras read these indexes, so
						// the add order must match.
						ArrayList<String> Result = new ArrayList<String>();

						DataString dataString = new DataString(this);
						String dataStr = dataString.createLoyaltyAccuralData(cardNo, amount, clerkId);

						WebServices webService = new WebServices();
						// Posts the accrual data to the add_points endpoint and returns the reply
						// text, which is parsed as XML next.
						String resultURL = webService.getResultToURL("giftcard.add_points.php", dataStr);

						XmlParser xmlParser = new XmlParser();
						Document doc = xmlParser.getDomElement(resultURL);

						NodeList nl = doc.getElementsByTagName("Response");

						Log.d("Checking Test", Integer.toString(nl.getLength()));

						for (int i = 0; i < nl.getLength(); i++) {
							Element e = (Element) nl.item(i);

							Result.add(xmlParser.getValue(e, "Response_Code"));
							Result.add(xmlParser.getValue(e, "Response_Text"));

							// Code "00" is the success case; any other code goes to the error
							// dialog.
							if (Result.get(0).equals("00")) {

								Result.add(xmlParser.getValue(e, "Auth_Reference"));
								Result.add(xmlParser.getValue(e, "Misc_Message"));
								Result.add(xmlParser.getValue(e, "Amount_Balance"));
								Result.add(xmlParser.getValue(e, "Expiration_Date"));
								Result.add(xmlParser.getValue(e, "Points_Balance"));
								Result.add(xmlParser.getValue(e, "Life_Points_Balance"));
								Result.add(xmlParser.getValue(e, "Trans_Date_Time"));

								//to send to web view activity
								Intent showReceiptActivity = new Intent(this,WebViewActivity.class);
								Log.d("MiscMessageAccural", Result.get(3));
								showReceiptActivity.putExtra("class", "LoyaltyAccuralActivity");
								showReceiptActivity.putExtra("responseText", Result.get(1));
								showReceiptActivity.putExtra("authReference", Result.get(2));
								showReceiptActivity.putExtra("miscMessage", Result.get(3));
								showReceiptActivity.putExtra("amountBalance", Result.get(4));
								// The expiration value is reformatted, e.g. "122025" becomes
								// "12/20/25".
								showReceiptActivity.putExtra("expirationDate", splitString(Result.get(5)));
								showReceiptActivity.putExtra("pointsBalance", Result.get(6));
								showReceiptActivity.putExtra("lifePointsBalance", Result.get(7));
								showReceiptActivity.putExtra("transDate", Result.get(8));
								showReceiptActivity.putExtra("cardNumber", cardNoET.getText().toString());
								// The amount is sent as a float parsed from the same text
								// validateAmountText accepted.
								showReceiptActivity.putExtra("amount", Float.parseFloat(amountET.getText().toString()));
								startActivity(showReceiptActivity);
								pDialog.dismiss();
								// No error dialog is shown on this path, so the Looper is quit
								// here to let the worker thread end.
								Looper.myLooper().quit();
							}

							else {
								pDialog.dismiss();

								// Two server texts are matched exactly, inner spaces included, and
								// replaced with plainer messages; any other text is shown as
								// returned.
								if(Result.get(1).equals("INVALID CARD  12"))
									messgeBox.setMessage("Please enter a valid card number.");

								else if(Result.get(1).equals("INVALID TID   14"))
									messgeBox.setMessage("Merchant ID or Terminal ID is incorrect.");

								else
									messgeBox.setMessage(Result.get(1));

								messgeBox.show();
							}
						}
						// A reply with no Response element gets the generic server error.
						if (nl.getLength() == 0) {
							pDialog.dismiss();
							messgeBox.setMessage(this.getText(R.string.server_error_msg));
							messgeBox.show();
						}
					}
					else {
						pDialog.dismiss();
						messgeBox.setMessage("Please enter valid amount.");
						messgeBox.show();

					}
				}
				else {
					pDialog.dismiss();
					messgeBox.setMessage(this.getText(R.string.intenet_msg));
					messgeBox.show();
				}
			}
		}
	}

	/**
	 * Inserts '/' after the 2nd and 4th characters, e.g. "122025" becomes "12/20/25". An input
	 * shorter than 4 characters is returned as it is.
	 */
	public String splitString(String str) {
		if (str.length() < 4) {
			return str;
		}

		// With exactly 4 characters the last part is empty, e.g. "1225" gives "12/25/".
		String date = str.substring(0,2)+"/"+str.substring(2,4)+"/"+str.substring(4,str.length());
		return date;
	}

}
