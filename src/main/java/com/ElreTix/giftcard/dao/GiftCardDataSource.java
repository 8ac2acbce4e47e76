/*
 * Stores a QR-code image of the user's business card in a local SQLite table and reads it back as
 * a Bitmap. open must run before the other methods, because they all use the database handle it
 * sets. insertImage builds a chart request whose data is a vCard made from SettingDetails,
 * downloads the response and stores its bytes as a blob. getImage decodes the last stored row.
 * checkDBValues counts the rows, first creating the table if it is missing.
 */
package com.ElreTix.giftcard.dao;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ElreTix.giftcard.helper.DataString;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GiftCardDataSource {

	/**
	 * Null until open is called.
	 */
	private SQLiteDatabase database;
	private SQLiteHelper dbHelper;

	public GiftCardDataSource(Context context) {
		dbHelper = new SQLiteHelper(context);
	}

	public void open() throws SQLException {
		database = dbHelper.getWritableDatabase();
	}

	public void close() {
		dbHelper.close();
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.close();

	}

	
	/**
	 * Returns the new row id. It returns 0 when the URL is malformed or the download throws, and
	 * -1 when SQLite rejects the insert. The whole response is read on the calling thread.
	 */
	public long insertImage(Activity activity) {
		SettingDetails details=new SettingDetails(activity);
		// If the chart.server system property is set, it replaces the default server. The chl
		// parameter carries a vCard 2.1 whose lines are joined by %0A, filled with the saved name,
		// company, address, phones, email and site. chs=450x450 asks for a 450 by 450 pixel image.
		String url = System.getProperty("chart.server", "http://chart.apis.google.com/chart")+"?cht=qr&chs=450x450&chl=BEGIN:VCARD%0AVERSION:2.1%0AN:"+DataString.encode(details.getlName())+";"+DataString.encode(details.getfName())+"%0AFN:"+DataString.encode(details.getfName())+"%20"+DataString.encode(details.getlName())+"%0AORG:"+DataString.encode(details.getCompanyInfo())+"%0ATITLE:%0AADR:;;"+DataString.encode(details.getAddress1())+","+DataString.encode(details.getAddress2())+";"+DataString.encode(details.getCity())+";"+DataString.encode(details.getState())+";"+DataString.encode(details.getPostalCode())+";%0ATEL;WORK:"+DataString.encode(details.getOffPhone())+"%0ATEL;IPHONE:"+DataString.encode(details.getMobPh())+"%0AEMAIL:"+DataString.encode(details.getEmail())+"%0AURL:"+DataString.encode(details.getWebSite())+"%0ANOTE:%0AEND:VCARD&choe=UTF-8&chld=L";
		// The table is dropped before each download, so afterwards it holds only the row just
		// inserted, or nothing if the download fails.
		database.execSQL("drop table if exists 'gift_image_table';");
		database.execSQL(
				"create table if not exists gift_image_table( _id integer primary key autoincrement not null, name text not null, image BLOB not null);");

		// Each stored value is URL-encoded above, so an '&', '#', '%' or line break in it stays part
		// of the card.
		String myURL=url.replace("\t", "%20");
		// Any spaces or tabs still in the URL become %20 before it is parsed.
		myURL=myURL.replace(" ", "%20");
		long row = 0;
		try {

			// Create a URLConnection object for a URL
			URL url1 = new URL(myURL);
			Log.d("INto Insert method: ", "Start");
			HttpURLConnection conn = (HttpURLConnection) url1.openConnection();
			Log.d("INto Insert method: ", "Start1");
			conn.setDoInput(true);
			conn.connect();
			Log.d("INto Insert method: ", "Start2");
			InputStream is = conn.getInputStream();
			Log.d("INto Insert method: ", "Start3");
			BufferedInputStream bis = new BufferedInputStream(is, 128);
			ByteArrayOutputStream baf = new ByteArrayOutputStream();
			int current = 0;
			byte[] buffer = new byte[128];

			// Copies the body in 128-byte reads until read returns -1 at end of stream, so the
			// blob holds the whole response whatever its length.
			while ((current = bis.read(buffer, 0, buffer.length)) != -1) {
				baf.write(buffer, 0, current);
			}
			bis.close();
			conn.disconnect();

			ContentValues cv = new ContentValues();

			cv.put("name", "Jordan");

			// The response bytes are stored unchanged, and getImage relies on them being decodable
			// image data.
			cv.put("image", baf.toByteArray());

			row = database.insert("gift_image_table", null, cv);

		} catch (MalformedURLException e) {
			Log.d("Error Message1", String.valueOf(e.getMessage()));

		} catch (IOException e) {
			Log.d("Error Message2", String.valueOf(e.getMessage()));
		}
		return row;
	}

	/**
	 * 
	 * @return Bitmap Image from DataBase
	 */
	public Bitmap getImage() {
		Cursor cData = database.query("gift_image_table", null, null, null, null, null, null);
		// moveToLast picks the newest row. On an empty table it fails and getBlob throws, so
		// callers need checkDBValues to report at least one row first.
		cData.moveToLast();
		byte[] image = cData.getBlob(cData.getColumnIndex("image"));
		ByteArrayInputStream b = new ByteArrayInputStream(image);
		// decodeStream returns null when the bytes are not a decodable image, so the result can be
		// null.
		Bitmap bm = BitmapFactory.decodeStream(b);
		cData.close();
		return bm;
	}

	public int checkDBValues() {
		// Creating the table here lets the query below work on a fresh database, before any
		// insertImage has run.
		database.execSQL(
				"create table if not exists gift_image_table( _id integer primary key autoincrement not null, name text not null, image BLOB not null);");
		Cursor imageCursor = database.query("gift_image_table", null, null, null, null, null, null);
		// After insertImage this is 1 if the insert succeeded and 0 if the download failed.
		int count = imageCursor.getCount();
		imageCursor.close();
		return count;

	}
}
