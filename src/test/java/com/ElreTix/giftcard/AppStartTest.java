/*
 * Robolectric tests of what the app shows first. A start with empty preferences goes from
 * HomeLayoutActivity into the GiftcardMainActivity wizard and writes the default toggles. The
 * wizard's Next button must get its full height. The home menu lists its rows according to the
 * stored toggles and opens settings.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.ElreTix.giftcard.wizard.GiftcardMainActivity;

import android.view.View;
import android.widget.Button;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void freshStartWritesDefaultsAndOpensTheWizard() {
		// Nothing is stored before this start, and follow checks that the next activity home
		// starts is the wizard.
		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		follow(home, GiftcardMainActivity.class);
		assertEquals("ON", settings().getString("transGiftToggle", null));
		assertEquals("OFF", settings().getString("transClerkToggle", null));
		assertEquals("OFF", settings().getString("defaultMyBuisnessCardToggle", null));
		assertEquals("Thank You!", settings().getString("transCustomTag", null));
	}

	@Test
	public void titleBarShowsItsButtonsWhole() {
		GiftcardMainActivity ids = follow(start(HomeLayoutActivity.class), GiftcardMainActivity.class);
		Button next = ids.findViewById(R.id.nextButtonLabel);
		assertEquals("Next", next.getText().toString());
		// wanted is the height the layout gave the button. Measuring again without limits gives
		// the height its text needs, so a smaller wanted means the button is clipped.
		int wanted = next.getMeasuredHeight();
		next.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		assertTrue(next.isShown());
		assertTrue("button is " + wanted + "px of " + next.getMeasuredHeight(),
				wanted >= next.getMeasuredHeight());
	}

	@Test
	public void homeMenuFollowsTheTogglesAndOpensSettings() {
		settings().edit().putString("merchantId", "123456789012").putString("terminalId", "001")
				.putString("transGiftToggle", "ON").putString("transLoyaltyToggle", "OFF")
				.putString("transReportToggle", "ON").putString("defaultMeetBadgeScanToggle", "ON")
				.commit();
		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		// LOYALTY is missing because its toggle is OFF, and MEETING BADGE SCAN appears because its
		// toggle is ON.
		assertEquals(Arrays.asList("GIFT", "MEETING BADGE SCAN", "REPORTS", "SETTINGS"), rows(home));
		clickRow(home, "SETTINGS");
		follow(home, SettingListActivity.class);
	}
}
