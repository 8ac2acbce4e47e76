/*
 * Runs a loyalty points balance inquiry for one card number and shows the result on
 * WebViewActivity, or in an error dialog. It works like the accrual screen: the process button
 * shows a progress dialog and starts a worker thread. That thread prepares a Looper, calls
 * performAction and then loops. performAction checks the input, builds the request with
 * DataString, sends it with WebServices and reads the XML reply with XmlParser. The card number
 * can be typed, scanned through onActivityResult, or passed in by the starting intent.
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

public class LoyaltyBalanceActivity extends Activity{

	SettingDetails details;
	TextView customTitleText;

	EditText cardNoET;
	ProgressDialog pDialog;
	Handler handler;

	//on click listener for starting the barcode scanner
	View.OnClickListener scanListener = new View.OnClickListener() {
		public void onClick(View v) {	

			//intent to activate the new Capture Activity
			Intent intent = new Intent(getApplicationContext(), CaptureActivity.class);
			// Started for a result with request code 0, the one onActivityResult takes.
			intent.putExtra("SCAN_MODE", "QR_CODE_MODE");
			intent.putExtra("class", LoyaltyBalanceActivity.class.getName());
			startActivityForResult(intent, 0);
		}
	};

	//listener on next button
	View.OnClickListener infoListener = new View.OnClickListener() {
		public void onClick(View v) {
			final AlertDialog messageBoxC = new AlertDialog.Builder(LoyaltyBalanceActivity.this).create();
			messageBoxC.setTitle("Info");
			messageBoxC.setMessage(LoyaltyBalanceActivity.this.getText(R.string.loyalty_balance_in_info));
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
			Intent loyaltyList = new Intent(LoyaltyBalanceActivity.this, LoyaltyListActivity.class);
			startActivity(loyaltyList);
			finish();
		}
	}; //end loyaltyListener

	//on click listener for activating process button
	View.OnClickListener processListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Indeterminate progress dialog; performAction dismisses it on every outcome.
			pDialog = ProgressDialog.show( LoyaltyBalanceActivity.this, "", "Loading. Please wait...", true);

			//transaction runs on a new background thread while the progress dialog shows
			Thread thread = new HandlerThread("name") {

				@Override
				public void run() {

					// Dialogs are created on this thread inside performAction, so it needs its own
					// Looper before that call; Looper.loop then keeps them served until the Looper
					// is quit.
					Looper.prepare();
					performAction();
					Looper.loop();
				}
			};
			thread.start();
		} //end processListener
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gift_pages);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);	

		details = new SettingDetails(LoyaltyBalanceActivity.this);

		customTitleText = (TextView)findViewById(R.id.labelTitle);
		customTitleText.setText(this.getText(R.string.loyalty_balance_in));
		customTitleText.setTextSize(18);
		customTitleText.setPadding(20, 0, 0, 0);

		Button cancelBtn = (Button)findViewById(R.id.cancelButtonLabel);
		Button nextBtn = (Button)findViewById(R.id.nextButtonLabel);

		cancelBtn.setVisibility(Button.VISIBLE);
		nextBtn.setVisibility(Button.VISIBLE);

		cancelBtn.setOnClickListener(loyaltyListener);
		cancelBtn.setText(this.getText(R.string.loyalty));

		nextBtn.setOnClickListener(infoListener);
		nextBtn.setText(this.getText(R.string.info));

		// Only the card row is shown here, since a balance inquiry needs no amount or clerk ID.
		TableRow row1 = (TableRow) findViewById(R.id.giftPagesRow1);		
		row1.setVisibility(TableRow.VISIBLE);

		cardNoET = (EditText)findViewById(R.id.giftPagesCardNoET);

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
		// Only request code 0 is handled, the code the scan listener uses.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				String contents = intent.getStringExtra("SCAN_RESULT");
				// The format is read only for the log line below.
				String format = intent.getStringExtra("SCAN_RESULT_FORMAT");
				Log.d("tobin",format);
				// Keeps the text after the last '=', e.g. "id=12345" gives "12345"; with no '='
				// the whole result is kept.
				cardNoET.setText(contents.substring(contents.lastIndexOf("=") + 1));
			}
		}
	}


	/**
	 * Runs on the worker thread. An empty card number or no connection shows an error before any
	 * request. Otherwise the reply decides the outcome: code "00" starts the receipt and quits the
	 * Looper, and anything else shows messgeBox, whose dismissal quits it.
	 */
	public void performAction() {

		final AlertDialog messgeBox = new AlertDialog.Builder(LoyaltyBalanceActivity.this).create();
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

		// The card number is the only required field.
		if(cardNoET.getText().length() == 0 ) {

			pDialog.dismiss();
			messgeBox.setMessage(this.getText(R.string.field_empty_msg));
			messgeBox.show();
		}
		else {

			if(credentials.isConnected(LoyaltyBalanceActivity.this)) {


				// Positions: 0 is the code, 1 the text and, on success, 2 to 8 in the order added
				// below; the receipt extras read these indexes, so the add order must match.
				ArrayList<String> Result = new ArrayList<String>();

				DataString dataString = new DataString(this);
				String dataStr = dataString.createLoyaltyInquiryData(cardNoET.getText().toString());
				// The request data is logged only in debug builds.
				if (BuildConfig.DEBUG) {
					Log.d("Method Data", dataStr);
				}

				WebServices webService = new WebServices();
				// Posts the inquiry data to the points_balance endpoint and returns the reply text
				// for XML parsing.
				String resultURL = webService.getResultToURL("giftcard.points_balance.php", dataStr);

				XmlParser xmlParser = new XmlParser();
				Document doc = xmlParser.getDomElement(resultURL);

				NodeList nl = doc.getElementsByTagName("Response");

				Log.d("Checking Test", Integer.toString(nl.getLength()));

				for (int i = 0; i < nl.getLength(); i++) {
					Element e = (Element) nl.item(i);

					Result.add(xmlParser.getValue(e, "Response_Code"));
					Result.add(xmlParser.getValue(e, "Response_Text"));

					// Code "00" is success; unlike accrual, this reply carries a transaction ID
					// and no amount balance.
					if (Result.get(0).equals("00")) {

						Result.add(xmlParser.getValue(e, "Auth_Reference"));
						Result.add(xmlParser.getValue(e, "Misc_Message"));
						Result.add(xmlParser.getValue(e, "Expiration_Date"));
						Result.add(xmlParser.getValue(e, "Points_Balance"));
						Result.add(xmlParser.getValue(e, "Life_Points_Balance"));
						Result.add(xmlParser.getValue(e, "Trans_Date_Time"));
						Result.add(xmlParser.getValue(e, "Transaction_ID"));

						Intent showReceiptActivity = new Intent(this,WebViewActivity.class);
						showReceiptActivity.putExtra("class", "LoyaltyBalanceActivity");
						showReceiptActivity.putExtra("responseText", Result.get(1));
						showReceiptActivity.putExtra("authReference", Result.get(2));
						showReceiptActivity.putExtra("miscMessage", Result.get(3));
						// The expiration value is reformatted, e.g. "122025" becomes "12/20/25".
						showReceiptActivity.putExtra("expirationDate", splitString(Result.get(4)));
						showReceiptActivity.putExtra("pointsBalance", Result.get(5));
						showReceiptActivity.putExtra("lifePointsBalance", Result.get(6));
						showReceiptActivity.putExtra("transDate", Result.get(7));
						showReceiptActivity.putExtra("transId", Result.get(8));
						showReceiptActivity.putExtra("cardNumber", cardNoET.getText().toString());
						startActivity(showReceiptActivity);
						pDialog.dismiss();
						// No error dialog is shown on this path, so the Looper is quit here to let
						// the worker thread end.
						Looper.myLooper().quit();
					}

					else {
						pDialog.dismiss();

						// Two server texts are matched exactly, inner spaces included, and
						// replaced with plainer messages; any other text is shown as returned.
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
				messgeBox.setMessage(this.getText(R.string.intenet_msg));
				messgeBox.show();
			}
		}
	}

	/**
	 * Inserts '/' after the 2nd and 4th characters, e.g. "122025" gives "12/20/25". Fewer than 4
	 * characters are returned as they are.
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
