/*
 * Robolectric tests of the four GIFT menu operations, driven through the process, error and
 * serverReplies helpers of ServerJobTest. They cover an approved activate, redeem, void and
 * balance inquiry with their receipts and the mailed copy. They also cover the dialogs for bad
 * input, unknown cards, declines, wrong IDs and no network, and replies with no usable Response.
 * Balances carry over from step to step within a test, so the order of the steps sets the expected
 * numbers.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class GiftJobsTest extends ServerJobTest {
	/**
	 * This is the card the server accepts, and 6009999999999999 is used as a number it does not
	 * know.
	 */
	static final String CARD = "6001000000000001";

	/** Opens the gift operation {@code row} from the home menu. */
	static <T extends Activity> T openGift(String row, Class<T> screen) {
		return open("GIFT", GiftListActivity.class, row, screen);
	}

	@Test
	public void activateRedeemVoidAndInquireWithReceipts() {
		settings().edit().putString("companyInfo", "Corner Shop").commit();
		String page = page(process(openGift("ACTIVATE / ADD VALUE", GiftActivationActivity.class), CARD, "25.00"));
		assertTrue(page, page.contains("CREDIT: 25.00") && page.contains("BALANCE: 25.00"));
		// No log message may hold the full card number.
		for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
			assertFalse(log.msg, log.msg.contains(CARD));
		}
		// Thank You! is the default receipt tag written on the first run.
		assertTrue(page, page.contains(CARD) && page.contains("Thank You!"));

		WebViewActivity redeemed = process(openGift("REDEEM", GiftRedeemActivity.class), CARD, "10.00");
		page = page(redeemed);
		// Worked example: 25.00 activated minus 10.00 redeemed leaves 15.00.
		assertTrue(page, page.contains("SALE AMT: 10.00") && page.contains("BALANCE: 15.00"));

		GiftVoidActivity voidScreen = openGift("VOID", GiftVoidActivity.class);
		// The authReference extra of the redeem receipt is the item number that the void screen
		// asks for.
		type(voidScreen, R.id.itemEditText, redeemed.getIntent().getStringExtra("authReference"));
		clickAndWait(voidScreen, R.id.giftPagesButton1);
		page = page(follow(voidScreen, WebViewActivity.class));
		// Voiding the 10.00 redemption returns the balance to 25.00.
		assertTrue(page, page.contains("VOID COMPLETE") && page.contains("BALANCE: 25.00"));

		GiftBalanceActivity balance = openGift("BALANCE INQUIRY", GiftBalanceActivity.class);
		type(balance, R.id.giftPagesCardNoET, CARD);
		clickAndWait(balance, R.id.giftPagesButton1);
		WebViewActivity receipt = follow(balance, WebViewActivity.class);
		assertTrue(page(receipt), page(receipt).contains("BALANCE: 25.00"));

		click(receipt, R.id.nextButtonLabel);
		Intent chooser = shadowOf(receipt).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The subject takes the companyInfo set at the start of the test, spelled the way the app
		// spells it.
		assertEquals("Reciept from Corner Shop", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// The mailed text holds the receipt without HTML tags.
		assertTrue(text, text.contains("BALANCE: 25.00") && text.contains(CARD) && !text.contains("<"));
	}

	@Test
	public void errorBranchesShowTheirDialogs() {
		String blank = "Fields can't be blank.";
		// Activates 5.00 first, so the later redemption above that amount is declined against this
		// balance.
		process(openGift("ACTIVATE / ADD VALUE", GiftActivationActivity.class), CARD, "5.00");

		GiftActivationActivity activate = openGift("ACTIVATE / ADD VALUE", GiftActivationActivity.class);
		assertEquals(blank, error(activate, CARD, ""));
		// Three decimals fail validateAmountText, whose pattern allows at most two.
		assertEquals("Please enter valid amount.", error(activate, CARD, "12.345"));

		GiftRedeemActivity redeem = openGift("REDEEM", GiftRedeemActivity.class);
		assertEquals(blank, error(redeem, "", "1.00"));
		assertEquals("Please enter a valid card number.", error(redeem, "6009999999999999", "1.00"));
		// 9.00 is more than the 5.00 balance, and the server's decline text is shown as it is.
		assertEquals("DECLINE       21  The card balance = 5.00", error(redeem, CARD, "9.00"));

		GiftBalanceActivity balance = openGift("BALANCE INQUIRY", GiftBalanceActivity.class);
		// A null amount types nothing into the field.
		assertEquals("Please enter a valid card number.", error(balance, "6009999999999999", null));

		GiftVoidActivity voidScreen = openGift("VOID", GiftVoidActivity.class);
		clickAndWait(voidScreen, R.id.giftPagesButton1);
		assertEquals("Please fill the item number.", dialogMessage());
		type(voidScreen, R.id.itemEditText, "999999");
		clickAndWait(voidScreen, R.id.giftPagesButton1);
		assertEquals("This item# is not in today's batch.", dialogMessage());

		settings().edit().putString("transClerkToggle", "ON").commit();
		redeem = openGift("REDEEM", GiftRedeemActivity.class);
		// With the clerk toggle ON the clerk row shows, and leaving it empty gives the blank-field
		// message even when card and amount are filled in.
		assertEquals(View.VISIBLE, redeem.findViewById(R.id.giftPagesRow0).getVisibility());
		assertEquals(blank, error(redeem, CARD, "1.00"));

		settings().edit().putString("terminalId", "002").putString("transClerkToggle", "OFF").commit();
		// With terminal ID 002 stored, the server refuses the IDs.
		assertEquals("Merchant ID or Terminal ID is incorrect.", error(openGift("REDEEM", GiftRedeemActivity.class), CARD, "1.00"));

		goOffline();
		assertEquals(getString(R.string.intenet_msg), error(openGift("ACTIVATE / ADD VALUE", GiftActivationActivity.class), CARD, "1.00"));
	}

	@Test
	public void aReplyWithoutAResponseShowsAnErrorAndOneWithoutExpiryAReceipt() throws Exception {
		String noReply = getString(R.string.server_error_msg);
		// An empty reply is not XML, so XmlParser returns an empty document with no Response and
		// the server error message shows.
		serverReplies("");
		assertEquals(noReply, error(openGift("ACTIVATE / ADD VALUE", GiftActivationActivity.class), CARD, "1.00"));
		// This HTML parses as XML but holds no Response element, which gives the same message on
		// every screen.
		serverReplies("<html><body>Service Unavailable</body></html>");
		assertEquals(noReply, error(openGift("REDEEM", GiftRedeemActivity.class), CARD, "1.00"));
		assertEquals(noReply, error(openGift("BALANCE INQUIRY", GiftBalanceActivity.class), CARD, null));
		GiftVoidActivity voidScreen = openGift("VOID", GiftVoidActivity.class);
		type(voidScreen, R.id.itemEditText, "100001");
		clickAndWait(voidScreen, R.id.giftPagesButton1);
		assertEquals(noReply, dialogMessage());

		// An approved Response with no expiry field still yields a receipt, which takes its
		// balance from Amount_Balance.
		serverReplies("<Response><Response_Code>00</Response_Code><Response_Text>APPROVED</Response_Text>"
				+ "<Auth_Reference>100002</Auth_Reference><Amount_Balance>4.00</Amount_Balance>"
				+ "<Trans_Date_Time>121726120000</Trans_Date_Time></Response>");
		String page = page(process(openGift("REDEEM", GiftRedeemActivity.class), CARD, "1.00"));
		assertTrue(page, page.contains("SALE AMT: 1.00") && page.contains("BALANCE: 4.00"));
	}
}
