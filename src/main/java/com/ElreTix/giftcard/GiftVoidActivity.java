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
import android.view.View.OnClickListener;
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

import java.util.ArrayList;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Screen for voiding a gift-card item by its item number. It posts the number to the void endpoint
 * and either opens the receipt view or shows an error dialog.
 */
public class GiftVoidActivity extends Activity {
	
	EditText itemET;
	TextView customTitleText;
	Handler handler;
	ProgressDialog pDialog;
	SettingDetails details;

	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A custom title has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.gift_pages);
		// Title layout can only be installed after setContentView has run.
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE,R.layout.custom_title);
		customTitleText = (TextView) findViewById(R.id.labelTitle);
		customTitleText.setText(getText(R.string.gift_void));
		customTitleText.setTextSize(21);
		
		Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
		Button nextButton = (Button) findViewById(R.id.nextButtonLabel);
		
		cancelButton.setVisibility(View.VISIBLE);
		nextButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(giftListener);
		cancelButton.setText(getText(R.string.gift));
		nextButton.setOnClickListener(infoListener);
		nextButton.setText(getText(R.string.info));
		itemET = (EditText) findViewById(R.id.itemEditText);
		TableRow dateTable = (TableRow) findViewById(R.id.giftPagesRow3);
		dateTable.setVisibility(View.VISIBLE);

        handler = new Handler();
		 ImageButton process = (ImageButton) findViewById(R.id.giftPagesButton1);
		 process.setOnClickListener(processListener);
	}
	
	/**
	 * Runs performAction on a new HandlerThread so the network call stays off the main thread. The
	 * progress dialog shown here must be dismissed by every branch of performAction.
	 */
	OnClickListener processListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			pDialog = ProgressDialog.show(GiftVoidActivity.this, "", "Loading. Please wait...", true);
	          new HandlerThread("name"){

	          @Override
	          public void run(){
	              // performAction builds AlertDialogs on this thread, and a dialog needs a Looper
	              // on its thread, so prepare() must come first.
	              Looper.prepare();
	              performAction();
	              // Dispatches events for dialogs shown from this thread. It does not return until
	              // the looper is quit, by performAction or by the closing of its dialog.
	              Looper.loop();
	             }
	           }.start();
			
			
		}
	};
	
	OnClickListener infoListener = new OnClickListener() {
		
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			AlertDialog alertDialog = new AlertDialog.Builder(GiftVoidActivity.this).create();
			alertDialog.setTitle("Info");
			alertDialog.setMessage(getText(R.string.gift_void_info_msg));
			alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int which) {
				   }
				});
			alertDialog.show();
			
		}
	};
	
	OnClickListener giftListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent i = new Intent(GiftVoidActivity.this,GiftListActivity.class);
			startActivity(i);		
			GiftVoidActivity.this.finish();
		}
	};
	
	/**
	 * perform the opeartion which invoked by the click
	 * on the event of the image button1
	 */
	@SuppressWarnings("deprecation")
	public void performAction() {
		//Creating the object of the AlertDialog
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setTitle("Error");
		//Setting the OK button of the alert.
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
		//Creating the object of ValidateCredentials class which
        //is to find is the internet connection is available.
		ValidateCredentials validateCredentials = new ValidateCredentials();
		//if condition is executed if the entered item number
		//is not blank
		if(itemET.getText().length()!=0){
			// Checks connectivity before building the request, so an offline device gets the
			// internet message instead of a failed call.
			if(validateCredentials.isConnected(this)){
				//Creating an object of ArrayList<String> to store 
				//the value of the data tags
				ArrayList<String> resultList = new ArrayList<String>();
				//Creating the object of the DataString
				DataString dataString = new DataString(this);
				//Intializing the mehod of the dataString
				String methodData = dataString.createGiftVoidData(itemET.getText().toString());
				if (BuildConfig.DEBUG) {
					Log.d("Method Data",methodData);
				}
				//Creating the object of the WebServices class
				WebServices webServices = new WebServices();
				//Intializing the output
				String outputString = webServices.getResultToURL("giftcard.void_transaction.php", methodData);
				if (BuildConfig.DEBUG) {
					Log.d("OutPut","String OutPut:    "+outputString);
				}
				//Creating the object of the XmlParser
				XmlParser xmlParser = new XmlParser();
				//Intializing the groups
				NodeList response = null;
				//Parsing the XML file
				response = xmlParser.getDomElement(outputString).getElementsByTagName("Response");
				Log.d("Checking Test", Integer.toString(response.getLength()));
				//len is a variable which is length is the NodeList
				int len = response.getLength();
				 //for loop is used to find all the data values
               //that are present in the data tags.
			   for(int i=0; i<len; i++){
				 //Creating the object of the Element class.
				   Element line = (Element) response.item(i);
				   //adding the value of the Response_Code tag present in the line element
				   resultList.add(xmlParser.getValue(line, "Response_Code"));
				   //adding the value of the Response_Text tag present in the line element
                   resultList.add(xmlParser.getValue(line, "Response_Text"));
			   	  //if condition is to used to find if the Response_Code is zero or not
                   if(resultList.get(0).equals("00")){
                	   // On code "00" the list holds six entries: 0 code, 1 text, 2 auth
                	   // reference, 3 balance, 4 date/time, 5 transaction ID. The extras below
                	   // read these positions, so keep the add order.
                	   resultList.add(xmlParser.getValue(line, "Auth_Reference"));
                	   resultList.add(xmlParser.getValue(line, "Amount_Balance"));
                	   resultList.add(xmlParser.getValue(line, "Trans_Date_Time"));
         			   resultList.add(xmlParser.getValue(line, "Transaction_ID"));
                	   // The "class" extra names the sending screen for WebViewActivity.
                	   Intent intent = new Intent(this,WebViewActivity.class);
    				   intent.putExtra("class", "GiftVoidActivity");
    				   intent.putExtra("responseText", resultList.get(1));
    				   intent.putExtra("authReference", resultList.get(2));
    				   intent.putExtra("amountBalance", resultList.get(3));
    				   intent.putExtra("transDate", resultList.get(4));
             		   intent.putExtra("transID", resultList.get(5));
             		   startActivity(intent);
             		   pDialog.dismiss();
             		   Looper.myLooper().quit();
                   }
                   else{                	   
                	   pDialog.dismiss();
                	   // Matches the exact server texts, including their internal spacing, and
                	   // swaps in shorter messages. Any other text is shown unchanged.
                	   if(resultList.get(1).equals("NOT IN BATCH    17 This item# is not in today's batch."))
        					alertDialog.setMessage("This item# is not in today's batch.");
        				else if(resultList.get(1).equals("INVALID TID   14"))
        					alertDialog.setMessage("Merchant ID or Terminal ID is incorrect.");
        				else
        					alertDialog.setMessage(resultList.get(1));
                	    
						alertDialog.show();						
                   }
			   }  
			   if (len == 0) {
				   pDialog.dismiss();
				   alertDialog.setMessage(getText(R.string.server_error_msg));
				   alertDialog.show();
			   }
			   }
				else {
					pDialog.dismiss();
				// No connection. The dialog is closed here because no request was sent.
				alertDialog.setMessage(getText(R.string.intenet_msg));
				alertDialog.show();
				}
		}
		else{
			pDialog.dismiss();
			// An empty item number never reaches the network.
			alertDialog.setMessage("Please fill the item number.");
			alertDialog.show();
		}
			
		
	}
	
	/**
	 * used to split the string
	 */
	public String splitString(String splitString){
		// Puts slashes after the 2nd and 4th characters, so "123456" becomes "12/34/56". Input
		// shorter than 4 characters throws StringIndexOutOfBoundsException.
		return splitString.substring(0,2)+"/"+splitString.substring(2,4)+"/"+splitString.substring(4,splitString.length());
	}

}
