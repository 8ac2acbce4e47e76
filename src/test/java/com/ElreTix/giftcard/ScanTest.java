/*
 * Drives the app's scan buttons under Robolectric: each test starts a screen, clicks its scan
 * button and answers the scanner launch through deliverScan with a result intent built by hand,
 * then checks what the screen did with the text. Card scans must land in the card field of the six
 * gift and loyalty screens and of ReportCardStatement. Badge scans go through scanBadge, which
 * turns the badge row on before starting the home screen, and contactInsert checks the contact
 * insert intent the home screen starts next. deliverScan must come right after the click that
 * launched the scanner, since it takes the screen's next started-for-result intent.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Intents.Insert;

import com.journeyapps.barcodescanner.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

	@Before
	public void setUp() {
		// Every test sets a 12-digit merchant ID and a 3-digit terminal ID first; SetupWizardTest
		// shows that a home screen started without them opens the setup wizard instead.
		configure("123456789012", "001");
	}

	/** Answers the scanner that {@code screen} started, as the library does on a decode. */
	static void deliverScan(Activity screen, String text) {
		// Removes the screen's next started-for-result intent from Robolectric's queue; if the
		// screen started none this is null and the test fails here.
		Intent scan = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Robolectric also records the scanner launch in the plain started-activity queue, so it
		// is taken from there too, and a later getNextStartedActivity (as in contactInsert) sees
		// only what the screen starts after the scan.
		assertEquals(scan, shadowOf(screen).getNextStartedActivity());
		// SCAN_RESULT and SCAN_RESULT_FORMAT are the extras ZXing's CaptureActivity returns for
		// the decoded text and its barcode format.
		Intent result = new Intent().putExtra("SCAN_RESULT", text).putExtra("SCAN_RESULT_FORMAT", "QR_CODE");
		shadowOf(screen).receiveResult(scan, Activity.RESULT_OK, result);
		idleMain();
	}

	@Test
	public void scannedCardNumberLandsInTheCardField() {
		// These six screens share the giftPages scan button and card field ids, so a single loop
		// covers all of them.
		Class<?>[] screens = {GiftActivationActivity.class, GiftRedeemActivity.class, GiftBalanceActivity.class,
				LoyaltyAccuralActivity.class, LoyaltyBalanceActivity.class, LoyaltyRedemptionActivity.class};
		for (Class<?> screenClass : screens) {
			Activity screen = start(screenClass.asSubclass(Activity.class));
			click(screen, R.id.giftPagesScanButton);
			// The expected field holds only what follows the last '=': "...?id=7=6001234567890123"
			// must give "6001234567890123", not "7=6001234567890123".
			deliverScan(screen, "https://cards.test/lookup?id=7=6001234567890123");
			// The screen's simple name is the assertion message, so a failure names the screen.
			assertEquals(screenClass.getSimpleName(), "6001234567890123", text(screen, R.id.giftPagesCardNoET));
		}
		ReportCardStatement statement = start(ReportCardStatement.class);
		click(statement, R.id.reportCardScanButton);
		deliverScan(statement, "6001234567890123");
		assertEquals("6001234567890123", text(statement, R.id.reportCardNo));
	}

	/**
	 * The MEETING BADGE SCAN row shows only with this toggle ON (see SettingsTest); commit()
	 * writes it before the home screen is started.
	 */
	static HomeLayoutActivity scanBadge(String text) {
		settings().edit().putString("defaultMeetBadgeScanToggle", "ON").commit();
		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		clickRow(home, "MEETING BADGE SCAN");
		deliverScan(home, text);
		return home;
	}

	static Intent contactInsert(HomeLayoutActivity home) {
		Intent insert = shadowOf(home).getNextStartedActivity();
		assertEquals(Insert.ACTION, insert.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_TYPE, insert.getType());
		return insert;
	}

	@Test
	public void badgeScanOfAVCardOrMeCardAddsAContact() {
		Intent vCard = contactInsert(scanBadge("BEGIN:VCARD\nVERSION:3.0\nN:Doe;John\nFN:John Doe\n"
				+ "ORG:Acme Corp\nTITLE:Buyer\nTEL;TYPE=WORK:+1 555 0100\nEMAIL:john@acme.test\n"
				+ "ADR;TYPE=WORK:;;1 Main St;Springfield;IL;62701;USA\nNOTE:Met at booth 12\nEND:VCARD"));
		// NAME is expected from FN and FAMILY_NAME from the first component of N; ADR positions
		// are box;extended;street;city;region;postcode;country, and the country is not checked.
		String[][] expected = {{Insert.NAME, "John Doe"}, {StructuredName.FAMILY_NAME, "Doe"},
				{Insert.PHONE, "+1 555 0100"}, {Insert.COMPANY, "Acme Corp"}, {Insert.JOB_TITLE, "Buyer"},
				{Insert.NOTES, "Met at booth 12"}, {Insert.EMAIL, "john@acme.test"},
				{StructuredPostal.STREET, "1 Main St"}, {StructuredPostal.CITY, "Springfield"},
				{StructuredPostal.REGION, "IL"}, {StructuredPostal.POSTCODE, "62701"}};
		for (String[] field : expected) {
			assertEquals(field[0], field[1], vCard.getStringExtra(field[0]));
		}

		// MECARD's N is "last,first", so "Roe,Jane" is expected back as "Jane Roe".
		Intent meCard = contactInsert(scanBadge(
				"MECARD:N:Roe,Jane;TEL:5550199;EMAIL:jane@shop.test;TITLE:Owner;NOTE:Booth 3;;"));
		assertEquals("Jane Roe", meCard.getStringExtra(Insert.NAME));
		assertEquals("5550199", meCard.getStringExtra(Insert.PHONE));
		assertEquals("jane@shop.test", meCard.getStringExtra(Insert.EMAIL));
		assertEquals("Owner", meCard.getStringExtra(Insert.JOB_TITLE));
		assertEquals("Booth 3", meCard.getStringExtra(Insert.NOTES));
	}

	@Test
	public void badgeScanKeepsEveryPhoneAndEmailOfACrlfVCard() {
		// CRLF line ends, NOTE ahead of N and an extra BDAY line; of the two TEL and two EMAIL
		// lines, the first goes to the primary extra and the second to the SECONDARY one.
		HomeLayoutActivity home = scanBadge("BEGIN:VCARD\r\nVERSION:3.0\r\nNOTE:Met at booth 12\r\n"
				+ "N:Doe;John\r\nBDAY:15/01/1980\r\nTEL;TYPE=WORK:5550100\r\nTEL;TYPE=HOME:5550111\r\n"
				+ "EMAIL:john@acme.test\r\nEMAIL:j.doe@home.test\r\nURL;TYPE=WORK:http://acme.test\r\nEND:VCARD\r\n");
		// A typed URL line is kept in the parser's urlsMap under its TYPE value, here "WORK".
		assertEquals("http://acme.test", home.cardParser.urlsMap.get("WORK"));
		Intent vCard = contactInsert(home);
		String[][] expected = {{Insert.NAME, "John Doe"}, {Insert.NOTES, "Met at booth 12"},
				{Insert.PHONE, "5550100"}, {Insert.SECONDARY_PHONE, "5550111"},
				{Insert.EMAIL, "john@acme.test"}, {Insert.SECONDARY_EMAIL, "j.doe@home.test"}};
		for (String[] field : expected) {
			assertEquals(field[0], field[1], vCard.getStringExtra(field[0]));
		}
		// With no FN line and an N that has only a family name, NAME is "Doe".
		assertEquals("Doe", contactInsert(scanBadge("BEGIN:VCARD\nN:Doe\nEND:VCARD")).getStringExtra(Insert.NAME));
	}

	@Test
	public void badgeScanOfPlainTextShowsTheError() {
		HomeLayoutActivity home = scanBadge("just some text");
		assertEquals("Please scan a valid QR-Code(ie V-Card or ME-Card).", dialogMessage());
		// Null means the home screen started no contact insert after the error.
		assertNull(shadowOf(home).getNextStartedActivity());
	}
}
