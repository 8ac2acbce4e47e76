/*
 * Walks the first-run setup wizard and the password login gate under Robolectric. The wizard test
 * runs with a local ChartServer behind the chart.server property, and its finally block clears the
 * property and stops the server even when an assertion fails. It steps through the ID page,
 * contact page, transaction settings and last page, checking each page's refusals, then reads the
 * saved preferences on the home screen. The login test stores a password, sets the static
 * HomeLayoutActivity.showLoginGate flag and checks that only the right password reaches home.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import com.ElreTix.giftcard.wizard.GiftcardMainActivity;
import com.ElreTix.giftcard.wizard.TransactionSettingActivity;
import com.ElreTix.giftcard.wizard.UserDetailsContactInfoActivity;
import com.ElreTix.giftcard.wizard.WelcomeLastActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.ChartServer;

@RunWith(RobolectricTestRunner.class)
public class SetupWizardTest {

	@Test
	public void wizardWalksFromAFreshStartToTheHomeMenu() throws Exception {
		ChartServer chart = new ChartServer();
		System.setProperty("chart.server", chart.baseUrl());
		try {
			// No configure call here, so the home screen goes straight to the first wizard page
			// and shows the welcome dialog.
			GiftcardMainActivity ids = follow(start(HomeLayoutActivity.class), GiftcardMainActivity.class);
			assertEquals(getString(R.string.welcome_msg), dialogMessage());
			assertEquals(getString(R.string.merchant_id_hint),
					((EditText) ids.findViewById(R.id.merchantIdText)).getHint().toString());
			assertEquals(getString(R.string.terminal_id_hint),
					((EditText) ids.findViewById(R.id.terminalIdText)).getHint().toString());
			// An 11-digit merchant ID is refused; the same ID with 12 digits passes below.
			type(ids, R.id.merchantIdText, "12345678901");
			type(ids, R.id.terminalIdText, "001");
			click(ids, R.id.nextButtonLabel);
			assertEquals("Please enter valid Merchant ID and Terminal ID.", dialogMessage());
			type(ids, R.id.merchantIdText, "123456789012");
			click(ids, R.id.nextButtonLabel);

			UserDetailsContactInfoActivity contact = follow(ids, UserDetailsContactInfoActivity.class);
			assertEquals(View.VISIBLE, contact.findViewById(R.id.contactTitle).getVisibility());
			type(contact, R.id.fNameET, "John");
			type(contact, R.id.lNameET, "Doe");
			type(contact, R.id.compNameET, "Corner Shop");
			clickAndWait(contact, R.id.nextButtonLabel);
			// The saved QR text holds a vCard N line built as last;first from the two name fields.
			assertTrue(BusinessCardTest.storedQrText().contains("N:Doe;John\n"));

			TransactionSettingActivity transactions = follow(contact, TransactionSettingActivity.class);
			// Turns the clerk toggle on, which is stored as "ON" and checked at the end.
			click(transactions, R.id.transToggleClerkId);
			click(transactions, R.id.nextButtonLabel);

			WelcomeLastActivity last = follow(transactions, WelcomeLastActivity.class);
			assertEquals("DONE", text(last, R.id.nextButtonLabel));
			click(last, R.id.passwordToggle);
			assertTrue(last.findViewById(R.id.lastPasswordEdit).isEnabled());
			type(last, R.id.lastPasswordEdit, "pass1");
			type(last, R.id.lastConfirmPasswordEdit, "pass2");
			click(last, R.id.nextButtonLabel);
			assertEquals("Entered password is not correct. Please re-enter password!", dialogMessage());
			// A mismatch clears the password field, so the next DONE still fails against the
			// confirm field.
			assertEquals("", text(last, R.id.lastPasswordEdit));
			click(last, R.id.nextButtonLabel);
			assertEquals("Entered password is not correct. Please re-enter password!", dialogMessage());
			// Turning the toggle off disables the fields, and DONE then finishes with
			// passwordToggle stored as "OFF".
			click(last, R.id.passwordToggle);
			assertFalse(last.findViewById(R.id.lastPasswordEdit).isEnabled());
			click(last, R.id.nextButtonLabel);

			HomeLayoutActivity home = follow(last, HomeLayoutActivity.class);
			// No badge scan row, since that default is off.
			assertEquals(Arrays.asList("GIFT", "LOYALTY", "REPORTS", "SETTINGS"), rows(home));
			assertEquals("123456789012", settings().getString("merchantId", null));
			assertEquals("001", settings().getString("terminalId", null));
			assertEquals("Corner Shop", settings().getString("companyInfo", null));
			assertEquals("ON", settings().getString("transClerkToggle", null));
			assertEquals("OFF", settings().getString("passwordToggle", null));
		} finally {
			System.clearProperty("chart.server");
			chart.stop();
		}
	}

	@Test
	public void loginGateLetsOnlyTheRightPasswordIn() {
		configure("123456789012", "001");
		settings().edit().putString("passwordToggle", "ON").putString("password", "s3cret").commit();
		HomeLayoutActivity.showLoginGate = true;
		LoginActivity login = follow(start(HomeLayoutActivity.class), LoginActivity.class);
		type(login, R.id.appLoginPassword, "wrong");
		click(login, R.id.appLoginButton);
		// A wrong password shows the dialog and leaves the login screen open.
		assertEquals(getString(R.string.login_valid_msg), dialogMessage());
		assertFalse(login.isFinishing());

		type(login, R.id.appLoginPassword, "s3cret");
		click(login, R.id.appLoginButton);
		HomeLayoutActivity home = follow(login, HomeLayoutActivity.class);
		assertTrue(login.isFinishing());
		// Home starts nothing further once the right password has opened it.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
		assertEquals("SETTINGS", rows(home).get(rows(home).size() - 1));
	}
}
