/*
 * Creates the SQLite database giftcard.db with a single table of named BLOB images,
 * gift_image_table, through SQLiteOpenHelper's callbacks; onUpgrade drops that table and recreates
 * it, so any stored images are lost.
 */
package com.ElreTix.giftcard.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, which holds the business card image in gift_image_table.
 */
public class SQLiteHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "giftcard.db";
	/**
	 * Raising this number makes onUpgrade run on an existing database, which empties the image
	 * table.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String CREATE_IMAGE_TABLE = "create table if not exists gift_image_table( _id integer primary key autoincrement not null, name text not null, image BLOB not null);";

	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_IMAGE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table if exists gift_image_table");
		onCreate(db);
	}
}
