/*
 * Robolectric tests of the three LOYALTY menu operations, driven through ServerJobTest's helpers.
 * They cover accrual, balance inquiry and redemption of points with their receipts. They also
 * cover the dialogs for bad input, empty balances, declines, wrong IDs and no network, and server
 * replies that lack a Response or carry only some fields. Points carry over between the steps of a
 * test.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;

public class LoyaltyJobsTest extends ServerJobTest {
	/**
	 * This is the card the server accepts, and 7009999999999999 is a number it does not know.
	 */
	static final String CARD = "7001000000000001";

	static <T extends Activity> T openLoyalty(String row, Class<T> screen) {
		return open("LOYALTY", LoyaltyListActivity.class, row, screen);
	}

	@Test
	public void accrueInquireAndRedeemPointsWithReceipts() {
		String page = page(process(openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class), CARD, "42.50"));
		// Worked example: spending 42.50 earns 42 points, so balance and lifetime are both 42, and
		// 100 - 42 = 58 points remain until the next reward.
		assertTrue(page, page.contains("SALE AMT: 42.50") && page.contains("BALANCE: 42<")
				&& page.contains("LIFETIME: 42 POINTS"));
		assertTrue(page, page.contains(
				"YOU EARNED 42 POINTS<br/>ON THIS PURCHASE<br/>58 MORE POINTS<br/>EARN YOUR NEXT REWARD"));

		page = page(process(openLoyalty("BALANCE INQUIRY", LoyaltyBalanceActivity.class), CARD, null));
		assertTrue(page, page.contains("BALANCE: 42 POINTS") && page.contains("LIFETIME BALANCE: 42 POINTS"));
		assertTrue(page, page.contains("YOU HAVE 42 POINTS<br/>THANK YOU FOR VISITING<br/>58 MORE POINTS"));

		// Redeeming 30 of the 42 points leaves 12 while lifetime stays 42, and 100 - 12 = 88
		// points remain.
		page = page(process(openLoyalty("REDEMPTION", LoyaltyRedemptionActivity.class), CARD, "30"));
		assertTrue(page, page.contains("POINTS REDEEMED: 30.00") && page.contains("BALANCE: 12<")
				&& page.contains("LIFETIME: 42 POINTS"));
		assertTrue(page, page.contains("YOU REDEEMED 30 POINTS<br/>ENJOY YOUR REWARD<br/>88 MORE POINTS"));

		LoyaltyRedemptionActivity redeem = openLoyalty("REDEMPTION", LoyaltyRedemptionActivity.class);
		// 50 is more than the 12-point balance, so the server declines.
		assertEquals("DECLINE       21  The card balance = 12", error(redeem, CARD, "50"));
	}

	@Test
	public void errorBranchesShowTheirDialogs() {
		String blank = "Fields can't be blank.";
		// 0.50 earns no whole point, so the card has a zero balance for the redemption below.
		process(openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class), CARD, "0.50");
		LoyaltyRedemptionActivity redeem = openLoyalty("REDEMPTION", LoyaltyRedemptionActivity.class);
		assertEquals("The card balance is 0 can't redeem balance of it.", error(redeem, CARD, "1"));
		assertEquals("Please enter a valid card number.", error(redeem, "7009999999999999", "1"));
		assertEquals(blank, error(redeem, CARD, ""));
		// -1 fails validateAmountText, whose pattern allows no sign.
		assertEquals("Please enter valid amount.", error(redeem, CARD, "-1"));

		LoyaltyBalanceActivity balance = openLoyalty("BALANCE INQUIRY", LoyaltyBalanceActivity.class);
		assertEquals(blank, error(balance, "", null));
		assertEquals("Please enter a valid card number.", error(balance, "7009999999999999", null));

		LoyaltyAccuralActivity accrue = openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class);
		assertEquals(blank, error(accrue, "", "5"));
		// Text is refused by the same pattern.
		assertEquals("Please enter valid amount.", error(accrue, CARD, "five"));

		settings().edit().putString("transClerkToggle", "ON").commit();
		// With the clerk toggle ON and no clerk typed, accrual and redemption both report a blank
		// field.
		assertEquals(blank, error(openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class), CARD, "5"));
		assertEquals(blank, error(openLoyalty("REDEMPTION", LoyaltyRedemptionActivity.class), CARD, "5"));

		settings().edit().putString("terminalId", "002").putString("transClerkToggle", "OFF").commit();
		// With terminal ID 002 stored, the server refuses the IDs.
		assertEquals("Merchant ID or Terminal ID is incorrect.",
				error(openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class), CARD, "5"));

		goOffline();
		assertEquals(getString(R.string.intenet_msg),
				error(openLoyalty("BALANCE INQUIRY", LoyaltyBalanceActivity.class), CARD, null));
	}

	@Test
	public void aReplyWithoutAResponseShowsAnErrorAndOneWithoutExpiryAReceipt() throws Exception {
		String noReply = getString(R.string.server_error_msg);
		// HTML with no Response element gives the server error message on each screen.
		serverReplies("<html><body>Service Unavailable</body></html>");
		assertEquals(noReply, error(openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class), CARD, "5"));
		assertEquals(noReply, error(openLoyalty("BALANCE INQUIRY", LoyaltyBalanceActivity.class), CARD, null));
		assertEquals(noReply, error(openLoyalty("REDEMPTION", LoyaltyRedemptionActivity.class), CARD, "5"));

		// This Response has a multi-line Misc_Message and no expiry field, and the receipt takes
		// its balances from Points_Balance 7 and Life_Points_Balance 9.
		serverReplies("<Response><Misc_Message>\nYOU HAVE 7 POINTS\nTHANK YOU\n93 MORE POINTS\nEARN</Misc_Message>\n"
				+ "<Response_Code>00</Response_Code>\n<Response_Text>APPROVED</Response_Text>\n"
				+ "<Points_Balance>7</Points_Balance><Life_Points_Balance>9</Life_Points_Balance>"
				+ "<Trans_Date_Time>121726120000</Trans_Date_Time></Response>\n");
		String page = page(process(openLoyalty("BALANCE INQUIRY", LoyaltyBalanceActivity.class), CARD, null));
		assertTrue(page, page.contains("BALANCE: 7 POINTS") && page.contains("LIFETIME BALANCE: 9 POINTS"));
	}
}
