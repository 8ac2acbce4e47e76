/*
 * Robolectric tests of the REPORTS menu. An activation by clerk ANN and an accrual by clerk BOB
 * are made in the app on one card. The gift card detail report, the clerk/server report and the
 * card statement are then checked to list them for today. The card statement's input and network
 * dialogs are tested as well.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.DatePicker;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Test;

public class ReportJobsTest extends ServerJobTest {
	static final String CARD = "6001000000000042";

	static <T extends Activity> T openReport(String row, Class<T> screen) {
		return open("REPORTS", ReportListActivity.class, row, screen);
	}

	/**
	 * Opens a dated report, sets the day and runs it, then returns the WebViewActivity that the
	 * report starts.
	 */
	static WebViewActivity dayReport(String row, Class<? extends Activity> screen, LocalDate day) {
		Activity report = openReport(row, screen);
		DatePicker picker = report.findViewById(R.id.reportDatePicker);
		// DatePicker months count from 0, so March, month 3, is set as 2.
		picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
		clickAndWait(report, R.id.reportProcessButton);
		return follow(report, WebViewActivity.class);
	}

	@Test
	public void reportsShowTheTransactionsMadeInTheApp() {
		settings().edit().putString("transClerkToggle", "ON").commit();
		GiftActivationActivity activate = GiftJobsTest.openGift("ACTIVATE / ADD VALUE", GiftActivationActivity.class);
		type(activate, R.id.giftClerkId, "ANN");
		// The activation's authReference extra is the item number that the detail report must
		// list.
		String item = process(activate, CARD, "25.00").getIntent().getStringExtra("authReference");
		LoyaltyAccuralActivity accrue = LoyaltyJobsTest.openLoyalty("ACCRUAL", LoyaltyAccuralActivity.class);
		type(accrue, R.id.giftClerkId, "BOB");
		process(accrue, CARD, "12.00");
		// Reports print dates as MM/dd/yy.
		String today = LocalDate.now().format(DateTimeFormatter.ofPattern("MM/dd/yy"));

		WebViewActivity details = dayReport("GIFT CARD DETAIL REPORT", ReportGiftDetailsActivity.class, LocalDate.now());
		assertEquals(getString(R.string.report_giftcard_details), text(details, R.id.labelTitle));
		String page = page(details);
		assertTrue(page, page.contains("DATE: " + today) && page.contains("*****GIFT CARD DETAIL REPORT*****"));
		assertTrue(page, page.contains("<td>ACTIVATE</td><td>" + CARD + "</td><td>25.00</td><td>" + item + "</td>"));
		// The detail report lists gift jobs only, so the accrual must not appear.
		assertTrue(page, !page.contains("ACCRUAL") && !page.contains("TestString"));
		// Yesterday has no jobs from this test, so the report must say there are no transactions.
		page = page(dayReport("GIFT CARD DETAIL REPORT", ReportGiftDetailsActivity.class, LocalDate.now().minusDays(1)));
		assertTrue(page, page.contains("NO TRANSACTIONS"));

		WebViewActivity clerks = dayReport("CLERK/SERVER REPORT", ReportClerkServerActivity.class, LocalDate.now());
		assertEquals(getString(R.string.report_clerk_title), text(clerks, R.id.labelTitle));
		page = page(clerks);
		// Each clerk row gives clerk, job, count and total: one 25.00 activation by ANN and one
		// 12.00 accrual by BOB.
		assertTrue(page, page.contains("<td>ANN</td><td>ACTIVATE</td><td>1</td><td>25.00</td>"));
		assertTrue(page, page.contains("<td>BOB</td><td>ACCRUAL</td><td>1</td><td>12.00</td>"));

		ReportCardStatement statement = openReport("CARD STATEMENT", ReportCardStatement.class);
		type(statement, R.id.reportCardNo, CARD);
		clickAndWait(statement, R.id.reportCardStatButton);
		WebViewActivity card = follow(statement, WebViewActivity.class);
		assertEquals(getString(R.string.card_statement), text(card, R.id.labelTitle));
		page = page(card);
		assertTrue(page, page.contains("<td>" + today + "</td>") && page.contains("<td>ACTIVATE</td><td>25.00</td>"));
		// The accrual row also shows the 12 points that 12.00 earns.
		assertTrue(page, page.contains("<td>ACCRUAL</td><td>12.00</td><td>12</td>"));
	}

	@Test
	public void cardStatementChecksShowTheirDialogs() {
		ReportCardStatement statement = openReport("CARD STATEMENT", ReportCardStatement.class);
		// Each case pairs a typed card number with the dialog it must bring up.
		String[][] cases = {
				{"", "Fields can't be blank."},
				{"123", "Please enter valid card no."},
				{"12345678901234567890", "Please enter valid card no."}};
		for (String[] c : cases) {
			type(statement, R.id.reportCardNo, c[0]);
			clickAndWait(statement, R.id.reportCardStatButton);
			assertEquals(c[1], dialogMessage());
		}
		goOffline();
		type(statement, R.id.reportCardNo, CARD);
		// Offline, a valid card number shows the network dialog and no report screen starts.
		clickAndWait(statement, R.id.reportCardStatButton);
		assertEquals(getString(R.string.intenet_msg), dialogMessage());
		assertNull(shadowOf(statement).getNextStartedActivity());
	}
}
