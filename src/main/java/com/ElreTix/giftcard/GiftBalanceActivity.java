/*
 * Runs a gift card balance inquiry screen. The user types or scans a card number, and the process
 * button sends it to the balance inquiry service on a worker thread. The worker builds the request
 * with DataString, posts it through WebServices, and reads each Response element of the XML reply
 * with XmlParser. A "00" response code opens WebViewActivity with the receipt fields as extras. An
 * empty field, no connection, any other code or a reply with no Response element shows an error
 * AlertDialog owned by the worker thread, while a scan result comes back through onActivityResult
 * and fills the card field.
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

import com.ElreTix.giftcard.dao.ValidateCredentials;
import com.ElreTix.giftcard.helper.DataString;
import com.ElreTix.giftcard.helper.WebServices;
import com.ElreTix.giftcard.helper.XmlParser;
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GiftBalanceActivity extends Activity {

	EditText cardNoET;
	TextView customTitleText;
	ProgressDialog pDialog;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView; setFeatureInt then installs the
		// custom title layout once the content exists.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gift_pages);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);

		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.gift_balance));
		customTitleText.setTextSize(19);

		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		// The gift_pages layout is shared with the redeem screen; here both header buttons are
		// shown and relabelled, the left one returning to the gift menu and the right one showing
		// help.
		cancelButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(giftListener);
		cancelButton.setText(getText(R.string.gift));
		nextButton.setOnClickListener(infoListener);
		nextButton.setText(getText(R.string.info));

		cardNoET = (EditText) findViewById(R.id.giftPagesCardNoET);
		// Only row 1 of the shared layout is made visible for a balance inquiry, while the redeem
		// screen also shows rows 0 and 2.
		TableRow row1 = (TableRow) findViewById(R.id.giftPagesRow1);
		row1.setVisibility(View.VISIBLE);

		ImageButton button1 = (ImageButton) findViewById(R.id.giftPagesButton1);
		button1.setOnClickListener(processListener);

		ImageButton scanButton = (ImageButton) findViewById(R.id.giftPagesScanButton);
		scanButton.setOnClickListener(scanListener);

		handler = new Handler();

		// A caller can prefill the card number: when the boolean extra "Kislay" is true, the
		// "resultK" string is copied into the field; with no extras or a false flag the field is
		// left as laid out.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (extras.getBoolean("Kislay")) {
				cardNoET.setText(extras.getString("resultK"));
			}
		}
	}

	// scan button click
	View.OnClickListener scanListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// initiateScan starts the scanner activity, and its result returns through
			// onActivityResult; camera 0 is used and no barcode image is requested.
			IntentIntegrator integrator = new IntentIntegrator(
					GiftBalanceActivity.this);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			integrator.setPrompt("Scan Gift Balance");
			integrator.setCameraId(0);
			integrator.setBeepEnabled(true);
			integrator.setBarcodeImageEnabled(false);
			integrator.initiateScan();
		}
	};

	// after process button click
	View.OnClickListener processListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// The progress dialog is shown on the UI thread before the worker starts, and each
			// outcome branch of performAction dismisses it.
			pDialog = ProgressDialog.show(GiftBalanceActivity.this, "",
					"Loading. Please wait...", true);
			// performAction does network I/O, so it runs on this worker thread. Looper.prepare is
			// needed because performAction builds an AlertDialog, which needs a Looper on its
			// thread. Looper.loop then blocks until the dialog is closed so that the dialog's
			// messages are handled.
			Thread t = new HandlerThread("name") {
				public void run() {
					Looper.prepare(); // For Preparing Message Pool for the
										// child Thread
					performAction(); // Your main operation method
					Looper.loop(); // Loop for waiting messages
				}
			};
			t.start();
		}
	};

	@SuppressWarnings("deprecation")
	private void performAction() {

		// The error dialog is built up front so each failure branch only sets a message and shows
		// it; its OK button just closes it.
		final AlertDialog alertDialog = new AlertDialog.Builder(
				GiftBalanceActivity.this).create();
		alertDialog.setTitle("Error");
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		// This thread's looper serves the dialog; once it is closed the thread can end.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Looper.myLooper().quit();
			}
		});

		ValidateCredentials validCred = new ValidateCredentials();

		// Checks run in order: empty card field, then connectivity, then the server reply, and
		// each failure gets its own message.
		if (cardNoET.getText().length() != 0) {
			if (validCred.isConnected(this)) {
				
				ArrayList<String> resultList = new ArrayList<String>();

				DataString dataString = new DataString(this);
				String methodData = dataString.createGiftBalanceInquiryData(
						cardNoET.getText().toString());

				WebServices service = new WebServices();
				String resultService = service.getResultToURL(
						"giftcard.balence_inquary.php", methodData);

				XmlParser parser = new XmlParser();
				Document doc = parser.getDomElement(resultService);
				// Every Response element in the reply is handled; a reply with none falls through
				// to the server error message below the loop.
				NodeList resultNode = doc.getElementsByTagName("Response");

				// Checking Response Node
				Log.d("Checking Test", Integer.toString(resultNode.getLength()));

				for (int i = 0; i < resultNode.getLength(); i++) {

					Element respElement = (Element) resultNode.item(i);

					// Values are appended in a fixed order: index 0 is the code, 1 the text, and 2
					// to 6 the success fields. The list is never cleared between iterations, so
					// these indexes always read the first Response element's values.
					resultList.add(parser.getValue(respElement, "Response_Code"));
					resultList.add(parser.getValue(respElement, "Response_Text"));

					// "00" is the only code treated as success; every other code goes to the error
					// dialog.
					if (resultList.get(0).equals("00")) {
						resultList.add(parser.getValue(respElement, "Auth_Reference"));
						resultList.add(parser.getValue(respElement, "Amount_Balance"));
						resultList.add(parser.getValue(respElement, "Expiration_Date"));
						resultList.add(parser.getValue(respElement, "Trans_Date_Time"));
						resultList.add(parser.getValue(respElement, "Card_Number"));

						Intent showReceiptActivity = new Intent(this,
								WebViewActivity.class);
						showReceiptActivity.putExtra("class",
								"GiftBalanceActivity");

						showReceiptActivity.putExtra("responseText",
								resultList.get(1));
						showReceiptActivity.putExtra("authReference",
								resultList.get(2));
						showReceiptActivity.putExtra("amountBalance",
								resultList.get(3));
						// Only the expiration date is reformatted through splitString, and the
						// other fields are passed on exactly as the server sent them.
						showReceiptActivity.putExtra(
								"expirationDate",
								splitString(resultList.get(4)));
						showReceiptActivity.putExtra("transDate",
								resultList.get(5));
						showReceiptActivity.putExtra("cardNumber",
								resultList.get(6));

						startActivity(showReceiptActivity);
						pDialog.dismiss();
						// No dialog is left to serve, so quitting this thread's looper makes the
						// Looper.loop call after performAction return and lets the worker end.
						Looper.myLooper().quit();

					} else {
						pDialog.dismiss();
						// Two server texts are matched exactly, including their inner spaces, and
						// replaced with friendlier messages; any other text is shown as sent.
						if (resultList.get(1).equals("INVALID CARD  12")) {
							alertDialog.setMessage("Please enter a valid card number.");
							
						} else if (resultList.get(1).equals("INVALID TID   14")) {
							alertDialog.setMessage("Merchant ID or Terminal ID is incorrect.");
							
						}
						else{
							alertDialog.setMessage(resultList.get(1));
						}
						
						alertDialog.show();
						
					}
				}
				if (resultNode.getLength() == 0) {
					pDialog.dismiss();
					alertDialog.setMessage(getText(R.string.server_error_msg));
					alertDialog.show();
				}
			} else {
				pDialog.dismiss();
				alertDialog.setMessage(getText(R.string.intenet_msg));
				alertDialog.show();
			}
		} else {
			pDialog.dismiss();
			alertDialog.setMessage(getText(R.string.field_empty_msg));
			alertDialog.show();
		}
	}

	// button for INFO
	View.OnClickListener infoListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// Alert for Message
			AlertDialog alertDialog = new AlertDialog.Builder(
					GiftBalanceActivity.this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage(getText(R.string.gift_balance_info));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialog.show();
		}
	};

	// gift page button
	View.OnClickListener giftListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			Intent showGiftListActivity = new Intent(GiftBalanceActivity.this,
					GiftListActivity.class);
			startActivity(showGiftListActivity);
			GiftBalanceActivity.this.finish();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Only a result with a nonzero request code and RESULT_OK is used, so a cancelled scan
		// leaves the field unchanged.
		if (requestCode != 0 && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");
			// Keeps the text after the last "=", so "card=1234" gives "1234"; with no "=",
			// lastIndexOf returns -1 and the whole string is kept.
			contents = contents.substring(contents.lastIndexOf("=") + 1);
			cardNoET.setText(contents);
		}
	}
	
	/**
	 * Inserts slashes after the 2nd and 4th characters, so "123456" gives "12/34/56". Input
	 * shorter than 4 characters is returned as it is.
	 */
	public String splitString(String s){
		if (s.length() < 4) {
			return s;
		}
		// An input of exactly 4 characters, such as "1225", yields "12/25/" because the third
		// piece is empty.
		String date = s.substring(0, 2) + "/" + s.substring(2, 4) + "/" + s.substring(4, s.length());
		return date;
	}
}
