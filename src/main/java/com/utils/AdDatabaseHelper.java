/*
 * Opens the local SQLite database myAds at version 1, holding the two promo tables that
 * AdConfigLoader fills and that the banner and interstitial code read. Column order matters,
 * because inserts use positional VALUES lists.
 */
package com.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AdDatabaseHelper extends SQLiteOpenHelper {

	public AdDatabaseHelper(Context context) {
		super(context, AdDatabaseHelper.databaseName, null, AdDatabaseHelper.version);
	}

	private static int version = 1;
	private static String databaseName = "myAds";

	@Override
	public void onCreate(SQLiteDatabase sql) {
		sql.execSQL("CREATE TABLE IF NOT EXISTS myBanner (id NUMERIC, pn TEXT, imgUrl TEXT, pn_ TEXT,pn_check TEXT);");
		sql.execSQL("CREATE TABLE IF NOT EXISTS myInterstitial (id NUMERIC, pn TEXT, imgUrl TEXT, pn_ TEXT,pn_check TEXT, title TEXT,content TEXT, btnOK TEXT, btnCancel TEXT);");

	}

	/**
	 * Raising version drops both tables and recreates them empty; the cached promos stay empty
	 * until the next config load refills them.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			db.execSQL("DROP TABLE IF EXISTS myBanner");
			db.execSQL("DROP TABLE IF EXISTS myInterstitial");
			onCreate(db);
		} catch (Exception ex) {

		}
	}
	
	

}
