/*
 * Runs a gift card redemption. The user enters a card number (typed or scanned), an amount and,
 * when the clerk setting is on, a clerk ID, and the process button checks them on a worker thread.
 * Valid input goes into a request built by DataString.makeDataString with the merchant and
 * terminal IDs from SettingDetails, which is posted through WebServices to the redemption service
 * and parsed with XmlParser. A "00" response opens WebViewActivity with the receipt fields and the
 * entered amount. Missing fields, a bad amount, no connection, any other code or an empty reply
 * shows an error AlertDialog owned by the worker thread.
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
import com.google.zxing.integration.android.IntentIntegrator;

import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class GiftRedeemActivity extends Activity {

	SettingDetails details;
	EditText cardNoET, amountET, clerkIdET;
	TextView customTitleText;
	ProgressDialog pDialog;
	Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gift_pages);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,
				R.layout.custom_title);
		// Settings are loaded once here and reused by performAction for the clerk toggle and the
		// merchant and terminal IDs.
		details = new SettingDetails(this);

		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.gift_redeem));
		customTitleText.setTextSize(21);

		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		cancelButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(giftListener);
		cancelButton.setText(getText(R.string.gift));
		nextButton.setOnClickListener(infoListener);
		nextButton.setText(getText(R.string.info));

		TableRow row0 = (TableRow) findViewById(R.id.giftPagesRow0);
		TableRow row1 = (TableRow) findViewById(R.id.giftPagesRow1);
		TableRow row2 = (TableRow) findViewById(R.id.giftPagesRow2);

		// Rows 1 and 2 are always shown, and row 0 only when the clerk toggle is "ON";
		// performAction then requires the clerk field to be filled.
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

		// As on the balance screen, a true "Kislay" extra prefills the card field with the
		// "resultK" string.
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
		public void onClick(View v) {
			IntentIntegrator integrator = new IntentIntegrator(
					GiftRedeemActivity.this);
			integrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
			integrator.setPrompt("Scan QR or Bar Code");
			integrator.setCameraId(0);
			integrator.setBeepEnabled(true);
			// Unlike the balance screen, this scan also requests the barcode image.
			integrator.setBarcodeImageEnabled(true);
			integrator.initiateScan();
		}
	};

	// after process button click
	View.OnClickListener processListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			pDialog = ProgressDialog.show(GiftRedeemActivity.this, "",
					"Loading. Please wait...", true);
			// Same worker-thread pattern as the balance screen. Looper.prepare lets performAction
			// create its AlertDialog, and Looper.loop keeps the thread serving it until the
			// dialog is closed.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode != 0 && resultCode == RESULT_OK) {
			String contents = intent.getStringExtra("SCAN_RESULT");

			// Takes the text after the last "=", so "id=9876" gives "9876", while a result with no
			// "=" is kept whole.
			contents = contents.substring(contents.lastIndexOf("=") + 1);
			cardNoET.setText(contents);
		}
	}

	public void performAction() {

		final AlertDialog alertDialog = new AlertDialog.Builder(
				GiftRedeemActivity.this).create();
		alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		alertDialog.setTitle("Error");
		// This thread's looper serves the dialog; once it is closed the thread can end.
		alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				Looper.myLooper().quit();
			}
		});

		ValidateCredentials validCred = new ValidateCredentials();

		// Both the card number and the amount must be non-empty before anything else is checked.
		if (cardNoET.getText().length() != 0
				&& amountET.getText().length() != 0) {

			// flag becomes 1 only when the clerk field is required but empty; the error has
			// already been shown then, so the rest is skipped.
			int flag = 0;
			if (details.getTransClerkToggle().equals("ON")) {
				if (clerkIdET.getText().length() == 0) {
					pDialog.dismiss();
					alertDialog.setMessage(getText(R.string.field_empty_msg));
					alertDialog.show();
					flag = 1;
				}
			}
			if (flag != 1) {
				if (validCred.isConnected(this)) {
					String validateAmount = amountET.getText().toString();

					// The amount format is checked only after connectivity is confirmed, and the
					// amount reaches the request and the receipt only when this check passes.
					boolean validAmount = validCred.validateAmountText(validateAmount);
					if (validAmount) {
						ArrayList<String> resultList = new ArrayList<String>();

						// With the clerk toggle off, the clerk ID is sent as an empty string.
						String clerkId = "";
						if (details.getTransClerkToggle().equals("ON")) {
							clerkId = clerkIdET.getText().toString();
						} else {
							clerkId = "";
						}

						DataString dataString = new DataString(this);

						String methodData = dataString.makeDataString(
								"GiftActivationActivity",
								details.getMerchantId(),
								details.getTerminalId(), cardNoET.getText()
										.toString(), amountET.getText()
										.toString(), clerkId);

						WebServices service = new WebServices();
						String resultService = service.getResultToURL(
								"giftcard.redemption.php", methodData);

						XmlParser parser = new XmlParser();
						Document doc = parser.getDomElement(resultService);
						NodeList resultNode = doc
								.getElementsByTagName("Response");

						// Checking Response Node
						Log.d("Checking Test",
								Integer.toString(resultNode.getLength()));

						for (int i = 0; i < resultNode.getLength(); i++) {

							Element respElement = (Element) resultNode.item(i);

							// Same fixed order as on the balance screen, with Transaction_ID added
							// at index 7. The list is not cleared per element, so the indexes read
							// the first Response element.
							resultList.add(parser.getValue(respElement,
									"Response_Code"));
							resultList.add(parser.getValue(respElement,
									"Response_Text"));

							if (resultList.get(0).equals("00")) {
								
								resultList.add(parser.getValue(respElement,
										"Auth_Reference"));
								resultList.add(parser.getValue(respElement,
										"Amount_Balance"));
								resultList.add(parser.getValue(respElement,
										"Expiration_Date"));
								resultList.add(parser.getValue(respElement,
										"Trans_Date_Time"));
								resultList.add(parser.getValue(respElement,
										"Card_Number"));
								resultList.add(parser.getValue(respElement,
										"Transaction_ID"));

								Intent showReceiptActivity = new Intent(this,
										WebViewActivity.class);
								showReceiptActivity.putExtra("class",
										"GiftRedeemActivity");

								showReceiptActivity.putExtra("responseText",
										resultList.get(1));
								showReceiptActivity.putExtra("authReference",
										resultList.get(2));
								showReceiptActivity.putExtra("amountBalance",
										resultList.get(3));
								// Here splitString also dismisses the progress dialog, before the
								// explicit dismiss below.
								showReceiptActivity.putExtra(
										"expirationDate",
										splitString(resultList.get(4)));
								showReceiptActivity.putExtra("transDate",
										resultList.get(5));
								showReceiptActivity.putExtra("cardNumber",
										resultList.get(6));
								showReceiptActivity.putExtra("transId",
										resultList.get(7));
								// This second "cardNumber" extra replaces the server's Card_Number
								// put above, so the receipt shows the number as typed.
								showReceiptActivity.putExtra("cardNumber",
										cardNoET.getText().toString());
								// The entered amount goes along as a float "credit" extra, so
								// "25.50" becomes 25.5f.
								showReceiptActivity.putExtra("credit",
										Float.parseFloat(amountET.getText()
												.toString()));

								startActivity(showReceiptActivity);
								pDialog.dismiss();
								// Quitting the looper lets the Looper.loop call in the worker
								// return, which ends the thread once the receipt is launched.
								Looper.myLooper().quit();
								
							} else {
								pDialog.dismiss();
								  // The same exact-text mapping of two server messages as on the
								  // balance screen; any other text is shown as sent.
								  if(resultList.get(1).equals("INVALID CARD  12")){
								  alertDialog.setMessage("Please enter a valid card number."); 
								  }
								  else if(resultList.get(1).equals("INVALID TID   14")){
									  alertDialog.setMessage("Merchant ID or Terminal ID is incorrect.");
								  }
								  else{
									  alertDialog.setMessage(resultList.get(1));
								  }
								alertDialog.show();
							}
						}
						// A reply without any Response element is reported as a server error.
						if (resultNode.getLength() == 0) {
							pDialog.dismiss();
							alertDialog.setMessage(getText(R.string.server_error_msg));
							alertDialog.show();
						}
					} else {
						pDialog.dismiss();
						alertDialog.setMessage("Please enter valid amount.");
						alertDialog.show();
					}
				} else {
					pDialog.dismiss();
					alertDialog.setMessage(getText(R.string.intenet_msg));
					alertDialog.show();
				}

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
					GiftRedeemActivity.this).create();

			alertDialog.setTitle("Info");
			alertDialog.setMessage(getText(R.string.gift_redeem_info_msg));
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

			// Finishing after the menu starts keeps this screen out of the back stack.
			Intent showGiftListActivity = new Intent(GiftRedeemActivity.this,
					GiftListActivity.class);
			startActivity(showGiftListActivity);
			GiftRedeemActivity.this.finish();
		}
	};

	/**
	 * Also dismisses pDialog, so this call has a UI side effect. It inserts slashes after the 2nd
	 * and 4th characters, so "123456" gives "12/34/56". Fewer than 4 characters are returned as
	 * they are.
	 */
	public String splitString(String s){
		pDialog.dismiss();
		if (s.length() < 4) {
			return s;
		}
		String date = s.substring(0, 2) + "/" + s.substring(2, 4) + "/" + s.substring(4, s.length());
		return date;
	}
	
}
