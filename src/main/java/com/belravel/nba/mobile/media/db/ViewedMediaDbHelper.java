/*
 * Opens viewed_media.db at version 1 and creates the single entry table on first use; readIds
 * queries it.
 */
package com.belravel.nba.mobile.media.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

/** The ids of the media items the user has opened: table {@code entry(mediaid, isread)}. */
public class ViewedMediaDbHelper extends SQLiteOpenHelper {

	public ViewedMediaDbHelper(Context context) {
		super(context, "viewed_media.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE entry (mediaid TEXT, isread INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Collects the ids of rows with isread = 1; duplicates collapse and an empty table gives an
	 * empty set. The try closes both the cursor and the database.
	 */
	public Set<String> readIds() {
		Set<String> ids = new HashSet<>();
		try (SQLiteDatabase db = getReadableDatabase(); Cursor c = db.rawQuery("SELECT mediaid FROM entry WHERE isread = 1", null)) {
			while (c.moveToNext())
				ids.add(c.getString(0));
		}
		return ids;
	}
}
