/*
 * Builds URL-encoded form bodies for the gift card and loyalty requests as name=value pairs joined
 * by ampersands. The constructor loads SettingDetails from the activity and creates a
 * ValidateCredentials. Most create methods take the merchant and terminal ids from the former and
 * a transaction id from the latter, while makeDataString takes them as arguments. Each create
 * method overwrites the shared dataString field and also returns it, so the field holds only the
 * last body built. Transaction bodies end with get=true and report bodies with get=false.
 */
package com.ElreTix.giftcard.helper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.app.Activity;

import com.ElreTix.giftcard.dao.SettingDetails;
import com.ElreTix.giftcard.dao.ValidateCredentials;

public class DataString {
	/**
	 * Holds the last body built by a create method; makeDataString uses its own local variable and
	 * leaves this field untouched.
	 */
	String dataString = "";
	SettingDetails sd;
	ValidateCredentials vc;

	public DataString(Activity activity) {
		sd = new SettingDetails(activity);
		vc = new ValidateCredentials();
	}

	/**
	 * Percent-encodes one value as UTF-8 form data, so "12 34&5" becomes "12+34%265". A null gives
	 * the text null instead of throwing. Java guarantees UTF-8, so the catch does not normally
	 * run.
	 */
	public static String encode(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Chooses the field set by the exact activity name, and any other name returns an empty
	 * string. For example, activation with merchant M1, terminal T1, amount 10.00 and card 123
	 * yields Merchant_Number=M1&Terminal_ID=T1&Transaction_Amount=10.00&Card_Number=123&get=true.
	 * Clerk_ID is added at the end only when the clerk toggle reads ON.
	 */
	public String makeDataString (String activityName,String merchantId,String terminalId,String cardNumber,String amount, String staffId ) {
		String dataString="";
		// For call api with get the data
		if(activityName.equals("GiftActivationActivity") ){
			dataString = "Merchant_Number=" +encode(merchantId) + "&Terminal_ID=" + encode(terminalId) + "&Transaction_Amount=" + encode(amount) + "&Card_Number=" + encode(cardNumber) + "&get=true";
			if (sd.getTransClerkToggle().equals("ON")) {
				dataString = dataString.concat("&Clerk_ID="
						+ encode(staffId));
			}
		}
		else if(activityName.equals("GiftRedeemActivity")){
			dataString = "Merchant_Number=" +encode(merchantId) + "&Terminal_ID=" + encode(terminalId) + "&Transaction_Amount=" + encode(amount) + "&Card_Number=" + encode(cardNumber) + "&Ticket_Number=" + "&get=true";
			if (sd.getTransClerkToggle().equals("ON")) {
				dataString = dataString.concat("&Clerk_ID="
						+ encode(staffId));
			}
		}
		
		return dataString;
	}

	public String createGiftVoidData(String stan){
		
		// Identifies the transaction to void by the stan passed in plus the current transaction
		// id.
		dataString="Merchant_Number="
				+ sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Auth_Refrence=" + encode(stan)
				+ "&Transaction_ID="
				+ vc.getTransactionId()
				+ "&get=true";
		
		return dataString;
	}
	public String createGiftBalanceInquiryData(String cardnumber){
		
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Card_Number="
				+ encode(cardnumber)
				+ "&Card_Pin"
				+ "&get=true";
		
		return dataString;
	}

	public String createLoyaltyAccuralData(String cardnumber,String amount,String staffId){
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Transaction_Amount="
				+ encode(amount)
				+ "&Card_Number="
				+ encode(cardnumber)
				+ "&Ticket_Number" + "&get=true";
		// Clerk_ID is appended after get=true, so it is the last pair whenever the toggle is ON.
		if (sd.getTransClerkToggle().equals("ON")) {
			dataString = dataString.concat("&Clerk_ID="
					+ encode(staffId));
		}
		return dataString;
	}
	
	public String createLoyaltyInquiryData(String cardnumber){
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Card_Number="
				+ encode(cardnumber)
				+ "&Transaction_ID="
				+ vc.getTransactionId()
				+ "&Card_Pin" + "=&get=true";
		return dataString;
	}
	
	public String createLoyaltyRedemptionData(String amount,String cardnumber,String staffId){
		
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Transaction_Amount="
				+ encode(amount)
				+ "&Card_Number="
				+ encode(cardnumber)
				+ "&Transaction_ID="
				+ vc.getTransactionId() + "&get=true";
		if (sd.getTransClerkToggle().equals("ON")) {
			dataString = dataString.concat("&Clerk_ID="
					+ encode(staffId));
		}
		return dataString;
	}
	
	public String createReportClerkServerData(String fulldate){
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Transaction_ID="
				+ vc.getTransactionId()
				+ "&fullDate=" + encode(fulldate) + "&get=false";
		return dataString;
	}
	
	/**
	 * Builds exactly the same body as createReportClerkServerData for the same date.
	 */
	public String createReportGiftDetailsData(String fulldate){
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Transaction_ID="
				+ vc.getTransactionId()
				+ "&fullDate=" + encode(fulldate) + "&get=false";
		return dataString;
	}
	
	public String createReportCardStatementData(String cardnumber){
		dataString = "Merchant_Number=" + sd.getMerchantId()
				+ "&Terminal_ID="
				+ sd.getTerminalId()
				+ "&Card_Number="
				+ encode(cardnumber)
				+ "&Transaction_ID="
				+ vc.getTransactionId()
				+ "&fullDate="+
				"&get=false";
		return dataString;
	}
	
}
