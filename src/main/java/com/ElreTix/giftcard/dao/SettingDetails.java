/*
 * Saves the app's settings as strings in a private SharedPreferences file named "database" and
 * reads them back. Each getter reads the file directly and returns "" when the key is absent. Each
 * update method writes the value, commits it at once and copies it into a field. Because getters
 * read the file rather than the fields, every instance sees the same values whichever activity
 * built it. activateFirstRun writes the starting toggles and receipt texts in one commit.
 */
package com.ElreTix.giftcard.dao;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SettingDetails {
	/**
	 * These fields only mirror values passed to update methods on this instance. No getter returns
	 * them except getAddress2, which uses its field as a fallback, and activateFirstRun stores
	 * passwordToggle.
	 */
	String merchantId="";
	String terminalId="";
	String password="";
	/**
	 * activateFirstRun stores this field's current value, so it is "" unless updatePasswordToggle
	 * ran earlier on the same instance.
	 */
	String passwordToggle="";
	String fName="";
	String lName="";
	String companyInfo="";
	String email="";
	String address1="";
	String address2="";
	String city="";
	String state="";
	String postalCode="";
	String offPhone="";
	String  mobPh="";
	String webSite="";
	/**
	 * activateFirstRun gives the first custom receipt text and the tag default values, but not the
	 * second receipt text, which stays "" until it is set.
	 */
	String transCustomReceipt1="";
	String transCustomReciept2="";
	String transCustomTag="";
	/**
	 * activateFirstRun writes ON or OFF to these toggle keys, and the getters return the stored
	 * string unchanged, so callers compare strings.
	 */
	String transClerkToggle="";
	String transGiftToggle="";
	String transReportToggle="";
	String transLoyaltyToggle="";
	String defaultGCActivationToggle="";
	String defaultGCRedeemToggle="";
	String defaultGCVoidToggle="";
	String defaultBalInquiryToggle="";
	String defaultLoyaltyAccToggle="";
	String defaultLoyaltyRedeemToggle="";
	String defaultMeetBadgeScanToggle="";
	String defaultMyBuisnessCardToggle="";
	
	/**
	 * MODE_PRIVATE limits the file to this app; any code opening the name "database" shares these
	 * values.
	 */
	private SharedPreferences data;
	/**
	 * One editor serves the whole instance. Each update commits right away, so no change is left
	 * pending between calls.
	 */
	private SharedPreferences.Editor editor;	 
	public SettingDetails(Activity activity){
		data=activity.getSharedPreferences("database",Context.MODE_PRIVATE);
		editor=data.edit();		
	}
	
	/**
	 * This method initialize the default value of the setting at first time app run.
	 */
	public void activateFirstRun(){
		// Stores the passwordToggle field, which on a fresh instance is "", so the saved password
		// toggle starts empty.
		editor.putString("passwordToggle",passwordToggle);
		// The clerk toggle starts OFF, while the gift, report and loyalty toggles start ON.
		editor.putString("transClerkToggle","OFF");
		editor.putString("transGiftToggle","ON");
		editor.putString("transReportToggle","ON");
		editor.putString("transLoyaltyToggle","ON");
		// The receipt text and tag get starting wording here; the second receipt text gets none.
		editor.putString("transCustomReceipt1","Gift cards are perfect for any occasion!");
		editor.putString("transCustomTag", "Thank You!");		
		editor.putString("defaultGCActivationToggle", "ON");
		editor.putString("defaultGCRedeemToggle","ON");
		editor.putString("defaultGCVoidToggle","ON");
		editor.putString("defaultBalInquiryToggle","ON");
		editor.putString("defaultLoyaltyAccToggle", "ON");
		editor.putString("defaultLoyaltyRedeemToggle","ON");
		// Badge scan and business card start OFF; every other default toggle here starts ON.
		editor.putString("defaultMeetBadgeScanToggle","OFF");
		editor.putString("defaultMyBuisnessCardToggle", "OFF");		
		// commit writes all the puts above in one synchronous step, so the defaults exist when
		// this returns.
		editor.commit();
	}
	
	public String getMerchantId() {
		// A key that was never written reads as "", so an unset merchant id cannot be told apart
		// from one saved empty.
		return data.getString("merchantId", "");
	}
	public  void updateMerchantId(String merchantId) {
		editor.putString("merchantId",merchantId);
		// commit completes before the method returns, so a getter called right after sees the new
		// value.
		editor.commit();
		this.merchantId = merchantId;
	}
	public String getTerminalId() {		
		return data.getString("terminalId", "");
	}
	public  void updateTerminalId(String terminalId) {
		editor.putString("terminalId",terminalId);
		editor.commit();
		this.terminalId = terminalId;
	}
	public String getPassword() {
		return data.getString("password", "");
	}
	public  void updatePassword(String password) {
		editor.putString("password",password);
		editor.commit();
		this.password = password;
	}
	
	public String getPasswordToggle() {	
		return data.getString("passwordToggle", "");
	}
	public  void updatePasswordToggle(String passwordToggle) {
		editor.putString("passwordToggle",passwordToggle);
		editor.commit();
		this.passwordToggle = passwordToggle;
	}
	
	
	
	/**
	 * insertImage puts first and last name, company, address, phones, email and website from these
	 * getters into the business card QR code.
	 */
	public String getfName() {
		return data.getString("fName", "");
	}
	public  void updatefName(String fName) {
		editor.putString("fName",fName);
		editor.commit();
		this.fName = fName;
	}
	public String getlName() {		
		return data.getString("lName", "");
	}
	public void updatelName( String lName) {
		editor.putString("lName",lName);
		editor.commit();
		this.lName = lName;
	}
	/**
	 * WebViewActivity.sendEmail also appends this value to the mail subject.
	 */
	public String getCompanyInfo() {		
		return data.getString("companyInfo", "");
	}
	public  void updateCompanyInfo(String companyInfo) {
		editor.putString("companyInfo",companyInfo);
		editor.commit();
		this.companyInfo = companyInfo;
	}
	public String getEmail() {
		return data.getString("email", "");
	}
	public  void updateEmail(String email) {
		editor.putString("email",email);
		editor.commit();
		this.email = email;
	}
	public String getAddress1() {
		return data.getString("address1", "");
	}
	public void updateAddress1(String address1) {
		editor.putString("address1",address1);
		editor.commit();
		this.address1 = address1;
	}
	public String getAddress2() {
		// Unlike the other getters, this one falls back to the address2 field rather than "". That
		// field is "" until updateAddress2 runs, and that call also saves the key, so an unset
		// address still reads as "".
		return data.getString("address2", this.address2);
	}
	public  void updateAddress2(String address2) {
		editor.putString("address2",address2);
		editor.commit();
		this.address2 = address2;
	}
	public String getCity() {
		return data.getString("city", "");
	}
	public  void updateCity(String city) {
		editor.putString("city",city);
		editor.commit();
		this.city = city;
	}
	public String getState() {
		return data.getString("state", "");
	}
	public void updateState( String state) {
		editor.putString("state",state);
		editor.commit();
		this.state = state;
	}
	public String getPostalCode() {
		
		return data.getString("postalCode", "");
	}
	public  void updatePostalCode(String postalCode) {
		editor.putString("postalCode",postalCode);
		editor.commit();
		this.postalCode = postalCode;
	}
	public String getOffPhone() {
		
		return data.getString("offPhone", "");
	}
	public  void updateOffPhone(String offPhone) {
		editor.putString("offPhone",offPhone);
		editor.commit();
		this.offPhone = offPhone;
	}
	public String getMobPh() {		
		return data.getString("mobPh", "");
	}
	public void updateMobPh(String mobPh) {
		editor.putString("mobPh",mobPh);
		editor.commit();
		this.mobPh = mobPh;
	}
	public String getWebSite() {
		return data.getString("webSite", "");
	}
	public void updateWebSite(String webSite) {
		editor.putString("webSite",webSite);
		editor.commit();
		this.webSite = webSite;
	}
	/**
	 * activateFirstRun seeds this with a default message, so it is non-empty after the first run
	 * unless it is cleared.
	 */
	public String getTransCustomReceipt1() {
		return data.getString("transCustomReceipt1", "");
	}
	public  void updateTransCustomReceipt1(String transCustomReceipt1) {
		editor.putString("transCustomReceipt1",transCustomReceipt1);
		editor.commit();
		this.transCustomReceipt1 = transCustomReceipt1;
	}
	/**
	 * The key must be spelled exactly as here, transCustomReciept2, in every read and write; any
	 * other spelling reads a separate, empty key.
	 */
	public String getTransCustomReciept2() {		
		return data.getString("transCustomReciept2", "");
	}
	public void updateTransCustomReciept2(String transCustomReciept2) {
		editor.putString("transCustomReciept2",transCustomReciept2);
		editor.commit();
		this.transCustomReciept2 = transCustomReciept2;
	}
	public String getTransCustomTag() {
		return data.getString("transCustomTag", "");
	}
	public  void updateTransCustomTag(String transCustomTag) {
		editor.putString("transCustomTag",transCustomTag);
		editor.commit();
		this.transCustomTag = transCustomTag;
	}
	/**
	 * Before activateFirstRun runs, this and the other toggles read as "", which is neither ON nor
	 * OFF.
	 */
	public String getTransClerkToggle() {
		return data.getString("transClerkToggle", "");
	}
	public  void updateTransClerkToggle(String transClerkToggle) {
		editor.putString("transClerkToggle",transClerkToggle);
		editor.commit();
		this.transClerkToggle = transClerkToggle;
	}
	public String getTransGiftToggle() {
		return data.getString("transGiftToggle", "");
	}
	public  void updateTransGiftToggle(String transGiftToggle) {
		editor.putString("transGiftToggle",transGiftToggle);
		editor.commit();
		this.transGiftToggle = transGiftToggle;
	}
	public String getTransReportToggle() {
		return data.getString("transReportToggle", "");
	}
	public  void updateTransReportToggle(String transReportToggle) {
		editor.putString("transReportToggle",transReportToggle);
		editor.commit();
		this.transReportToggle = transReportToggle;
	}
	public String getTransLoyaltyToggle() {		
		return data.getString("transLoyaltyToggle", "");
	}
	public  void updateTransLoyaltyToggle(String transLoyaltyToggle) {
		editor.putString("transLoyaltyToggle",transLoyaltyToggle);
		editor.commit();
		this.transLoyaltyToggle = transLoyaltyToggle;
	}
	/**
	 * The default-screen toggles below all start ON after activateFirstRun, except badge scan and
	 * business card.
	 */
	public String getDefaultGCActivationToggle() {		
		return data.getString("defaultGCActivationToggle", "");
	}
	public  void updateDefaultGCActivationToggle(String defaultGCActivationToggle) {
		editor.putString("defaultGCActivationToggle",defaultGCActivationToggle);
		editor.commit();
		this.defaultGCActivationToggle = defaultGCActivationToggle;
	}
	public String getDefaultGCRedeemToggle() {
		return data.getString("defaultGCRedeemToggle", "");
	}
	public  void updateDefaultGCRedeemToggle(String defaultGCRedeemToggle) {
		editor.putString("defaultGCRedeemToggle",defaultGCRedeemToggle);
		editor.commit();
		this.defaultGCRedeemToggle = defaultGCRedeemToggle;
	}
	public String getDefaultGCVoidToggle() {
		return data.getString("defaultGCVoidToggle", "");
	}
	public  void updateDefaultGCVoidToggle(String defaultGCVoidToggle) {
		editor.putString("defaultGCVoidToggle",defaultGCVoidToggle);
		editor.commit();
		this.defaultGCVoidToggle = defaultGCVoidToggle;
	}
	public String getDefaultBalInquiryToggle() {
		return data.getString("defaultBalInquiryToggle", "");
	}
	public void updateDefaultBalInquiryToggle( String defaultBalInquiryToggle) {
		editor.putString("defaultBalInquiryToggle",defaultBalInquiryToggle);
		editor.commit();
		this.defaultBalInquiryToggle = defaultBalInquiryToggle;
	}
	public String getDefaultLoyaltyAccToggle() {
		return data.getString("defaultLoyaltyAccToggle", "");
	}
	public  void updateDefaultLoyaltyAccToggle(String defaultLoyaltyAccToggle) {
		editor.putString("defaultLoyaltyAccToggle",defaultLoyaltyAccToggle);
		editor.commit();
		this.defaultLoyaltyAccToggle = defaultLoyaltyAccToggle;
	}
	public String getDefaultLoyaltyRedeemToggle() {
		return data.getString("defaultLoyaltyRedeemToggle", "");
	}
	public  void updateDefaultLoyaltyRedeemToggle(String defaultLoyaltyRedeemToggle) {
		editor.putString("defaultLoyaltyRedeemToggle",defaultLoyaltyRedeemToggle);
		editor.commit();
		this.defaultLoyaltyRedeemToggle = defaultLoyaltyRedeemToggle;
	}
	public String getDefaultMeetBadgeScanToggle() {
		return data.getString("defaultMeetBadgeScanToggle", "");
	}
	public  void updateDefaultMeetBadgeScanToggle(String defaultMeetBadgeScanToggle) {
		editor.putString("defaultMeetBadgeScanToggle",defaultMeetBadgeScanToggle);
		editor.commit();
		this.defaultMeetBadgeScanToggle = defaultMeetBadgeScanToggle;
	}
	
	
	
	/**
	 * The key spelling here matches the one activateFirstRun seeds with OFF, so the default is
	 * found.
	 */
	public String getDefaultMyBuisnessCardToggle() {
		return data.getString("defaultMyBuisnessCardToggle", "");
	}
	/**
	 * Like every update method, this commits at once and then mirrors the value in its field.
	 */
	public  void updateDefaultMyBuisnessCardToggle(String defaultMyBuisnessCardToggle) {
		editor.putString("defaultMyBuisnessCardToggle",defaultMyBuisnessCardToggle);
		editor.commit();
		this.defaultMyBuisnessCardToggle = defaultMyBuisnessCardToggle;
	}
}
