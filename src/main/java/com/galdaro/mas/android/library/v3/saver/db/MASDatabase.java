/*
 * Stores queued events in a single SQLite table, metric. MASSaver uses it to count rows, insert,
 * read the oldest row and delete by row id or by eventId. Every method runs under a private
 * monitor, so calls on one instance never overlap. Rows come out in _id order, which the
 * AUTOINCREMENT key makes insertion order. Dates are written and read as long epoch milliseconds,
 * which lets position back-filling compare them with a cutoff taken from System.currentTimeMillis.
 */
package com.galdaro.mas.android.library.v3.saver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galdaro.mas.android.library.v3.model.MASEventDB;

public class MASDatabase extends SQLiteOpenHelper {
	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "metricMAS";

	private final Object lock = new Object();


	public MASDatabase(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		// numErrors starts at 0 and only increaseErrorCount changes it; getNext never reads it
		// back.
		String CREATE_TABLE = "CREATE TABLE metric (_id INTEGER PRIMARY KEY AUTOINCREMENT, eventId INTEGER, numErrors INTEGER DEFAULT 0 , position TEXT, date DATE, data TEXT)";
		db.execSQL(CREATE_TABLE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS metric");

		// Create tables again
		onCreate(db);
	}

	/**
	 * Returns 0 for an empty table and also when the query yields no row.
	 */
	public int getCount() {
		synchronized (lock) {
			String countQuery = "SELECT count(*) FROM metric";
			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(countQuery, null);
			int result = 0;
			if (cursor.moveToFirst()) {
				result = cursor.getInt(0);
			}
			cursor.close();
			return result;
		}
	}
	
	public void delete(int id) {
		synchronized (lock) {
			SQLiteDatabase db = this.getWritableDatabase();
			db.delete("metric", "_id = ?", new String[] { String.valueOf(id) });
		}
	}
	
	/**
	 * Removes every row with this eventId, so after saveUniqueEvent inserts, only the new copy
	 * remains.
	 */
	public void deleteAllEventId(int eventId) {
		synchronized (lock) {
		SQLiteDatabase db = this.getWritableDatabase();
			db.delete("metric", "eventId = ?", new String[] { String.valueOf(eventId) });
		}
	}
	
	public void updateNonLocatedEvents(String position, long timeSinceInserted) {
		synchronized (lock) {
			ContentValues newPositionValue = new ContentValues();
			newPositionValue.put("position", position);
			SQLiteDatabase db = this.getWritableDatabase();
			// Example: at now 1000000 with 300000 the bound is 700000, so a row dated 650000 keeps
			// its null position and one dated 750000 gets the new one.
			db.update("metric", newPositionValue, "position IS NULL AND date >= ?", new String[] { String.valueOf(System.currentTimeMillis()-timeSinceInserted) });
		}
	}
	
	public void increaseErrorCount(int id) {
		synchronized (lock) {
			String updateQuery = "UPDATE metric SET numErrors = numErrors + 1  WHERE _id = "+id;
			SQLiteDatabase db = this.getWritableDatabase();
			db.execSQL(updateQuery);
		}
	}

	/**
	 * Returns null on an empty table; MASSaver calls it only after getCount has seen a row.
	 */
	public MASEventDB getNext() {
		synchronized (lock) {
			String selectQuery = "SELECT * FROM metric ORDER BY _id asc LIMIT 1";

			SQLiteDatabase db = this.getReadableDatabase();
			Cursor cursor = db.rawQuery(selectQuery, null);

			MASEventDB result = null;
			if (cursor.moveToFirst()) {
				result = new MASEventDB();
				result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
				result.setEventId(cursor.getInt(cursor.getColumnIndex("eventId")));
				result.setDate(cursor.getLong(cursor.getColumnIndex("date")));
				result.setData(cursor.getString(cursor.getColumnIndex("data")));
				result.setPosition(cursor.getString(cursor.getColumnIndex("position")));
			}
			cursor.close();

			return result;
		}
	}

	public void insert(MASEventDB event) {
		synchronized (lock) {
			ContentValues values = new ContentValues();
			values.put("eventId", event.getEventId());
			values.put("position", event.getPosition());
			values.put("date", event.getDate());
			values.put("data", event.getData());

			SQLiteDatabase db = this.getWritableDatabase();

			db.insert("metric", null, values);
		}
	}
}
