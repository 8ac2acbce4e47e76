/*
 * Robolectric tests of the business card. Contact details saved in settings become a vCard QR
 * image, which is stored in gift_image_table and shown by the MY BUSINESS CARD row. When no image
 * is stored, that row needs the network: offline it shows a dialog, and online it stores and shows
 * a vCard QR. Each test points the app at a new ChartServer through the chart.server system
 * property.
 */
package com.ElreTix.giftcard;

import static com.ElreTix.giftcard.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.widget.ImageView;

import com.ElreTix.giftcard.dao.SQLiteHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.ByteArrayInputStream;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ChartServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessCardTest {
	ChartServer chart;

	@Before
	public void startChartService() throws Exception {
		chart = new ChartServer();
		// The property is set before any screen starts and cleared in stopChartService, so no test
		// sees another test's server.
		System.setProperty("chart.server", chart.baseUrl());
		// With IDs stored, the home menu shows its rows instead of the wizard that a fresh start
		// opens.
		configure("123456789012", "001");
	}

	@After
	public void stopChartService() {
		System.clearProperty("chart.server");
		chart.stop();
	}

	/** Turns MY BUSINESS CARD on in DEFAULT VIEW. */
	static void showBusinessCardRow() {
		DefaultViewActivity view = SettingsTest.openSetting("DEFAULT VIEW", DefaultViewActivity.class);
		// The toggle starts OFF from the first-run defaults, so one click turns it on.
		click(view, R.id.defaultMyBuisnessCard);
		click(view, R.id.default_save_button);
		follow(view, SettingListActivity.class);
	}

	/** Clicks MY BUSINESS CARD on the home menu and waits for its work. */
	static HomeLayoutActivity clickBusinessCard() {
		HomeLayoutActivity home = start(HomeLayoutActivity.class);
		clickRow(home, "MY BUSINESS CARD");
		// The row's work runs on a worker thread, which must finish before a dialog or a started
		// screen can be checked.
		finishWorker();
		return home;
	}

	static String storedQrText() throws Exception {
		try (Cursor rows = new SQLiteHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
				.query("gift_image_table", new String[] {"image"}, null, null, null, null, null)) {
			// The count must be exactly one: after a save or a fetch the image table holds a
			// single card image.
			assertEquals(1, rows.getCount());
			rows.moveToFirst();
			// The BLOB is decoded as an image file, then read as a QR code to get its text.
			return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(
					ImageIO.read(new ByteArrayInputStream(rows.getBlob(0))))))).getText();
		}
	}

	static void assertShowsQr(HomeLayoutActivity home) {
		BuisnessCardActivity card = follow(home, BuisnessCardActivity.class);
		Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.buisnessCardQr)).getDrawable()).getBitmap();
		assertEquals(450, qr.getWidth());
		assertEquals(450, qr.getHeight());
	}

	@Test
	public void contactInfoBecomesTheStoredAndShownQrCard() throws Exception {
		SettingContactActivity contact = SettingsTest.openSetting("MY CONTACT INFO", SettingContactActivity.class);
		type(contact, R.id.fNameET, "John");
		type(contact, R.id.lNameET, "Doe");
		type(contact, R.id.compNameET, "Smith & Sons #1");
		type(contact, R.id.offPhoneET, "5550100");
		type(contact, R.id.mobPhoneET, "5550111");
		type(contact, R.id.emailET, "john@shop.test");
		type(contact, R.id.webSiteET, "http://shop.test");
		// Saving builds and stores the QR on a worker thread, so the click must wait for it.
		clickAndWait(contact, R.id.contact_save_button);
		follow(contact, SettingListActivity.class);

		String vCard = storedQrText();
		for (String line : new String[] {"BEGIN:VCARD", "N:Doe;John", "FN:John Doe", "ORG:Smith & Sons #1",
				"TEL;WORK:5550100", "TEL;IPHONE:5550111", "EMAIL:john@shop.test", "URL:http://shop.test"}) {
			// Each expected line must end in a newline, so it is matched whole, and the company
			// name keeps its & and # as typed.
			assertTrue(vCard, vCard.contains(line + "\n"));
		}
		showBusinessCardRow();
		assertShowsQr(clickBusinessCard());
	}

	@Test
	public void withNoImageStoredItIsFetchedOnlineAndOfflineShowsTheDialog() throws Exception {
		showBusinessCardRow();
		NetworkInfo network = goOffline();
		HomeLayoutActivity home = clickBusinessCard();
		assertEquals(getString(R.string.intenet_msg), dialogMessage());
		assertNull(shadowOf(home).getNextStartedActivity());

		goOnline(network);
		// The same click now fetches the card, stores it and shows it, and the stored text is then
		// checked to be a vCard.
		assertShowsQr(clickBusinessCard());
		assertTrue(storedQrText().startsWith("BEGIN:VCARD\n"));
	}
}
