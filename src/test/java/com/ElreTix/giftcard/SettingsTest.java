/*
 * Checks the settings screens on top of ServerJobTest, which runs a local processing server and
 * configures MERCHANT and TERMINAL before each test. Each test opens a setting through
 * openSetting, changes fields and toggles, saves or cancels, and reads the result back from the
 * stored preferences through settings(). Two tests then restart the home screen to check that the
 * saved values change its menu rows, the gift and loyalty lists and a processed receipt page.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ToggleButton;

import java.util.Arrays;

import org.junit.Test;

public class SettingsTest extends ServerJobTest {

	/**
	 * Goes through the home SETTINGS row into SettingListActivity, then clicks the named row and
	 * returns the screen it leads to.
	 */
	static <T extends Activity> T openSetting(String row, Class<T> screen) {
		return open("SETTINGS", SettingListActivity.class, row, screen);
	}

	/**
	 * Fails with ClassCastException if the id is not a ToggleButton.
	 */
	static boolean on(Activity screen, int toggleId) {
		return ((ToggleButton) screen.findViewById(toggleId)).isChecked();
	}

	@Test
	public void merchantAndTerminalIdsAndPasswordAreCheckedAndSaved() {
		SettingMerchantActivity ids = openSetting("MERCHANT & TERMINAL ID", SettingMerchantActivity.class);
		assertEquals(MERCHANT, text(ids, R.id.merchantIdText));
		assertEquals(TERMINAL, text(ids, R.id.terminalIdText));
		// The password fields stay disabled until the password toggle is turned on.
		assertFalse(ids.findViewById(R.id.settingMercPassword).isEnabled());

		// A two-digit terminal ID such as "02" is refused, while "002" passes further down.
		type(ids, R.id.terminalIdText, "02");
		click(ids, R.id.settingMerchantSaveButton);
		assertEquals("Please enter valid Merchant ID and Terminal ID.", dialogMessage());
		type(ids, R.id.terminalIdText, "002");
		click(ids, R.id.settingPasswordToggle);
		assertTrue(ids.findViewById(R.id.settingMercPassword).isEnabled());
		type(ids, R.id.settingMercPassword, "abc");
		// "abc" against "abd" gives the re-enter dialog and nothing is saved.
		type(ids, R.id.settingConfirmPassword, "abd");
		click(ids, R.id.settingMerchantSaveButton);
		assertEquals("Entered password is not correct. Please re-enter password!", dialogMessage());
		// Cancel leaves without saving: the terminal ID stays "001" although "002" was typed.
		click(ids, R.id.cancelButtonLabel);
		follow(ids, SettingListActivity.class);
		assertEquals(TERMINAL, settings().getString("terminalId", null));
		// Passes on a null value as well as "OFF".
		assertFalse("ON".equals(settings().getString("passwordToggle", null)));

		ids = openSetting("MERCHANT & TERMINAL ID", SettingMerchantActivity.class);
		type(ids, R.id.terminalIdText, "002");
		click(ids, R.id.settingPasswordToggle);
		type(ids, R.id.settingMercPassword, "abc");
		type(ids, R.id.settingConfirmPassword, "abc");
		click(ids, R.id.settingMerchantSaveButton);
		follow(ids, SettingListActivity.class);
		assertEquals("002", settings().getString("terminalId", null));
		assertEquals("ON", settings().getString("passwordToggle", null));
		assertEquals("abc", settings().getString("password", null));

		ids = openSetting("MERCHANT & TERMINAL ID", SettingMerchantActivity.class);
		assertTrue(on(ids, R.id.settingPasswordToggle));
		// The stored password comes back into the confirm field of the reopened screen.
		assertEquals("abc", text(ids, R.id.settingConfirmPassword));
	}

	@Test
	public void contactInfoShowsAndSavesTheStoredValues() {
		// Written straight to preferences before the screen opens, so the asserts below prove it
		// loads them.
		settings().edit().putString("fName", "Ann").putString("city", "Springfield").commit();
		SettingContactActivity contact = openSetting("MY CONTACT INFO", SettingContactActivity.class);
		assertEquals("Ann", text(contact, R.id.fNameET));
		assertEquals("Springfield", text(contact, R.id.cityET));
		type(contact, R.id.compNameET, "Ann's Books");
		// The save runs offline; the values must still be stored and the screen must still return
		// to the list.
		goOffline();
		clickAndWait(contact, R.id.contact_save_button);
		follow(contact, SettingListActivity.class);
		assertEquals("Ann's Books", settings().getString("companyInfo", null));
		assertEquals("Ann", settings().getString("fName", null));
	}

	@Test
	public void transactionSettingsDriveTheMenuClerkRowAndReceipts() {
		SettingTransactionActivity transactions = openSetting("TRANSACTION SETTINGS", SettingTransactionActivity.class);
		// Defaults: gift on, clerk ID off and "Thank You!" as the custom tag.
		assertTrue(on(transactions, R.id.transToggleGift) && !on(transactions, R.id.transToggleClerkId));
		assertEquals("Thank You!", text(transactions, R.id.transCustomTag));
		// Each click flips a toggle: gift and report go off and clerk ID goes on, which is why
		// home then shows only LOYALTY and SETTINGS.
		click(transactions, R.id.transToggleGift);
		click(transactions, R.id.transToggleReport);
		click(transactions, R.id.transToggleClerkId);
		type(transactions, R.id.transCustomReciept1Edit, "Visit us again soon");
		type(transactions, R.id.transCustomTag, "Cheers!");
		click(transactions, R.id.settingTransSaveButton);
		follow(transactions, SettingListActivity.class);

		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		assertEquals(Arrays.asList("LOYALTY", "SETTINGS"), rows(home));
		LoyaltyAccuralActivity accrue = LoyaltyJobsTest.openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class);
		// The clerk row shows once the clerk ID toggle is on, so giftClerkId can be typed below.
		assertEquals(View.VISIBLE, accrue.findViewById(R.id.giftPagesRow0).getVisibility());
		type(accrue, R.id.giftClerkId, "ANN");
		// Processed by the local server; the receipt page must carry both the custom line and the
		// new tag.
		String page = page(process(accrue, "7001000000000009", "10"));
		assertTrue(page, page.contains("Visit us again soon") && page.contains("Cheers!"));
	}

	@Test
	public void defaultViewDrivesTheGiftLoyaltyAndHomeMenus() {
		DefaultViewActivity view = openSetting("DEFAULT VIEW", DefaultViewActivity.class);
		// Defaults: GC void on, badge scan off.
		assertTrue(on(view, R.id.defaultGCVoid) && !on(view, R.id.defaultMeetBadgeScan));
		// These clicks leave GC redeem, GC void and loyalty accrual hidden and the badge row
		// shown, as the menu asserts below check.
		click(view, R.id.defaultGCRedeem);
		click(view, R.id.defaultGCVoid);
		click(view, R.id.defaultLoyaltyAcc);
		click(view, R.id.defaultMeetBadgeScan);
		click(view, R.id.default_save_button);
		follow(view, SettingListActivity.class);

		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		assertEquals(Arrays.asList("GIFT", "LOYALTY", "MEETING BADGE SCAN", "REPORTS", "SETTINGS"), rows(home));
		clickRow(home, "GIFT");
		assertEquals(Arrays.asList("ACTIVATE / ADD VALUE", "BALANCE INQUIRY"), rows(follow(home, GiftListActivity.class)));
		clickRow(home, "LOYALTY");
		assertEquals(Arrays.asList("REDEMPTION", "BALANCE INQUIRY"), rows(follow(home, LoyaltyListActivity.class)));
	}
}
