/*
 * Holds field names and marker strings for contact card data as final instance fields, so a
 * Constants object must be created to read them. The identifier fields carry the prefixes and
 * property names found in vCard and MeCard text, such as BEGIN:VCARD, MECARD:, TEL and ADR. The
 * other fields are key names such as Addresses, Street and FirstName. The WORK, HOME and OTHER
 * labels appear under the address, URL and email names with the same values.
 */
package com.ElreTix.giftcard.util;

/**
 * Keys and identifiers used for contact card (vCard / MeCard) data.
 */
public class Constants {
	public final String kAddresses = "Addresses";
	public final String kAddressWork = "WORK";
	public final String kAddressHome = "HOME";
	public final String kAddressOther = "OTHER";
	public final String kStreet = "Street";
	public final String kCity = "City";
	public final String kState = "State";
	public final String kZip = "Zip";
	public final String kCountry = "Country";
	/**
	 * Text that starts with this marks a MeCard, as BEGIN:VCARD marks a vCard.
	 */
	public final String kMeCardIdentifier = "MECARD:";
	public final String kVCardIdentifier = "BEGIN:VCARD";
	public final String kCharacterSetIdentifier = "CHARSET";
	public final String kAddressIdentifier = "ADR";
	public final String kUrlIdentifier = "URL";
	public final String kOrgIdentifier = "ORG";
	public final String kTitleIdentifier = "TITLE";
	public final String kNameIdentifier = "N";
	public final String kEmailIdentifier = "EMAIL";
	public final String kNoteIdentifier = "NOTE";
	public final String kTelIdentifier = "TEL";
	public final String kFaxIdentifier = "FAX";
	public final String kBirthDayIdentifier ="BDAY";	
	public final String kURLs = "URLs";
	public final String kURLWork = "WORK";
	public final String kURLHome = "HOME";
	public final String kURLOther = "OTHER";
	public final String kOrg = "Org";
	public final String kTitle = "Title";
	public final String kNotes = "Notes";
	public final String kNameInfo = "NameInfo";
	public final String kFirstName = "FirstName";
	public final String kMiddleName = "MiddleName";
	public final String kLastName  = "LastName";
	public final String kEmails = "Emails";
	public final String kEmailWork = "WORK";
	public final String kEmailInternet = "INTERNET";
	public final String kEmailOther = "OTHER";
	public final String kPhones = "Phones";
	public final String kHomePhone = "HomePhone";
	public final String kWorkPhone = "WorkPhone";
	public final String kOtherPhone = "OtherPhone";
	public final String kBirthday = "Birthday";
}
