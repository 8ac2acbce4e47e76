/*
 * Shows a receipt or report page for a finished transaction in a WebView under a custom title bar,
 * and lets the user mail it or go back. onCreate reads the "class" string from the launching
 * intent's extras. That string picks the HtmlWrapper method that builds the page, sets the title
 * text and size, and points the left button back at the matching list screen. The right button
 * calls sendEmail, which builds a send intent from the company name in SettingDetails and the text
 * of HtmlWrapper.emailHtml. With no extras, a fixed error page is loaded instead.
 */
package com.ElreTix.giftcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.helper.HtmlWrapper;

public class WebViewActivity extends Activity {
	/**
	 * Found in onCreate; every branch loads its page into this view.
	 */
	private WebView webView;
	/**
	 * Holds the HTML built for the page, and stays empty when the extras name no known screen.
	 */
	private String customHtml = "";
	/**
	 * Created in onCreate, so sendEmail can only run after onCreate has set it.
	 */
	SettingDetails details;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Request a custom title bar
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		
		// Inflate layout
		setContentView(R.layout.output_page);
		
		// Inflate the custom title bar
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, 
                R.layout.custom_title);
        
        // The title and both buttons come from the custom title layout installed just above, so
        // these lookups only succeed after setFeatureInt.
        final TextView titleView = (TextView) findViewById(R.id.labelTitle);
        
        // 15 is the starting title size. Most branches below override it; the clerk/server report
        // keeps 15.
        titleView.setTextSize(15);
        // The left button starts with the gift label. It only gets a click listener inside a
        // matching branch.
        final Button cancelButton = (Button) findViewById(R.id.cancelButtonLabel);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.gift);
       
        // The right button is wired to sendEmail on every path, including the error page.
        Button nextButton = (Button)  findViewById(R.id.nextButtonLabel);
        nextButton.setVisibility(View.VISIBLE);
        nextButton.setText(R.string.email);
        
	
		// Create reference to the web view
		webView = (WebView) findViewById(R.id.webView1);
		details = new SettingDetails(WebViewActivity.this);
		
		// Get the transaction data passed in the extras
		final Bundle extras = getIntent().getExtras();
		// Each format method takes the whole extras bundle, so the keys it reads are the ones the
		// launching screen put there.
		final HtmlWrapper htmlWrapper = new HtmlWrapper(this);
		
		nextButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				sendEmail();
				
			}
		});
		
		// If there are no extras show an error page
		if(extras != null) {

			// The launching screen must put a "class" string in the extras, or this equals call
			// throws a NullPointerException. A value that matches no branch leaves the WebView
			// blank and the left button with no listener.
			if(extras.getString("class").equals("GiftActivationActivity")) {
				// Starting the list and then calling finish takes this page off the back stack, so
				// Back from the list does not return here.
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, GiftListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				// Each screen sets its own title size: activation uses 17, redeem 19, and void and
				// balance 21.
				titleView.setText(R.string.gift_activate);
				titleView.setTextSize(17);
				customHtml = htmlWrapper.getGiftActivationHtmlFormat(extras);
				// With a null base URL the page loads as about:blank with no base for relative
				// links, so the HTML must be self-contained.
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("GiftRedeemActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, GiftListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.gift_redeem);
				titleView.setTextSize(19);
				customHtml = htmlWrapper.getGiftRedeemHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("GiftVoidActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, GiftListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.gift_void);
				titleView.setTextSize(21);
				customHtml = htmlWrapper.getGiftVoidHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("GiftBalanceActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, GiftListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.gift_balance);
				titleView.setTextSize(21);
				customHtml = htmlWrapper.getGiftBalanceHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("LoyaltyAccuralActivity")) {
				// The three loyalty screens go back to the loyalty list and relabel the left
				// button to match.
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, LoyaltyListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.loyalty_accural);
				cancelButton.setText(R.string.loyalty);
				titleView.setTextSize(19);
				customHtml = htmlWrapper.getLoyaltyAccuralHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("LoyaltyBalanceActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, LoyaltyListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.loyalty_balance_in);
				cancelButton.setText(R.string.loyalty);
				titleView.setTextSize(17);
				customHtml = htmlWrapper.getLoyaltyBalanceHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("LoyaltyRedemptionActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, LoyaltyListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.loyalty_redemption);
				titleView.setTextSize(19);
				cancelButton.setText(R.string.loyalty);
				customHtml = htmlWrapper.getLoyaltyRedeemHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("ReportCardStatement")) {
				// The three report screens go back to the report list. They relabel the left
				// button and add a left title padding in pixels of 19, 22 or 18.
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, ReportListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.card_statement);
				
				titleView.setPadding(19, 0, 0, 0);
				cancelButton.setText(R.string.report);
				titleView.setTextSize(18);
				customHtml = htmlWrapper.getReportCardStatHtmlFor(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("ReportClerkServerActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, ReportListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				
				titleView.setText(R.string.report_clerk_title);
				
				titleView.setPadding(22, 0, 0, 0);
				cancelButton.setText(R.string.report);
				// This branch sets no text size, so the title keeps the 15 set earlier.
				customHtml = htmlWrapper.getReportClerkSerHtmlFor(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}else if(extras.getString("class").equals("ReportGiftDetailsActivity")) {
				cancelButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(WebViewActivity.this, ReportListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				titleView.setText(R.string.report_giftcard_details);
				
				titleView.setPadding(18, 0, 0, 0);
				// At 13, this is the smallest title size of any screen.
				titleView.setTextSize(13);
				cancelButton.setText(R.string.report);
				customHtml = htmlWrapper.getReportGCDetailHtmlFormat(extras);
				webView.loadDataWithBaseURL(null, customHtml, "text/html", "utf-8", null);
			}
		}
		else {
			// Reached only when the intent carried no extras. The email button still works here
			// and mails whatever HtmlWrapper.emailHtml holds.
			webView.loadData("<html><body><h1>Error</h1></body></html>", "text/html", "UTF-8");
		}
	}
	
	
	/**
	 * 
	 * Sends Email
	 */
	public void sendEmail(){
		// ACTION_SEND with type text/html, wrapped in a chooser, lets the user pick any app that
		// accepts that type.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND); 
		emailIntent.setType("text/html"); 
		// The subject ends with the stored company name, which is empty if none has been saved.
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Reciept from " + details.getCompanyInfo()); 
		// toString keeps only the text, so the markup is lost in the mail body.
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, HtmlCompat.fromHtml(HtmlWrapper.emailHtml, HtmlCompat.FROM_HTML_MODE_LEGACY).toString());   
		// The chooser shows its prompt even when only one app can handle the intent.
		WebViewActivity.this.startActivity(Intent.createChooser(emailIntent, "Choose an Email client: "));	
	}
	
}
