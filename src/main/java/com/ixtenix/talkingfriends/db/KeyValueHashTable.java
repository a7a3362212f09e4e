/*
 * Keeps string key/value rows in a SQLite table next to an SHA1 of each value plus a fixed suffix,
 * so reads can tell whether a stored value still matches its hash. The caller passes the database
 * to every call, and createTable has to have run on it before get or put can find the table. put
 * writes the hash, and get recomputes and compares it when asked.
 */
package com.ixtenix.talkingfriends.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Util;

import org.springframework.util.StringUtils;

public class KeyValueHashTable {
	private static final String COLUMN_KEY = "key";
	private static final String COLUMN_VALUE = "value";
	private static final String COLUMN_HASH = "redherring";
	private static final String[] COLUMNS = {COLUMN_KEY, COLUMN_VALUE, COLUMN_HASH};
	
	private final String hashSuffix;
	private final String tableName;
	
	public KeyValueHashTable(String tableName, String hashSuffix) {
		this.tableName = tableName;
		this.hashSuffix = hashSuffix;
	}
	
	public void createTable(SQLiteDatabase db) {
		// The key is the primary key, so there is at most one row per key, which the single-row
		// check in get relies on.
		db.execSQL("CREATE TABLE " + tableName + " (" + COLUMN_KEY + " STRING PRIMARY KEY, " + COLUMN_VALUE + " TEXT, " + COLUMN_HASH + " TEXT)");
	}
	
	/**
	 * Returns null when there is no cursor or no row. The Boolean is null when checkHash is false,
	 * and otherwise holds the result of the hash check.
	 */
	protected Pair<String, Boolean> get(SQLiteDatabase db, String key, boolean checkHash) {
		Cursor cursor = db.query(tableName, COLUMNS, COLUMN_KEY + "=?", new String[] {key}, null, null, null);
		if (cursor == null)
			return null;
		
		try {
			if (!cursor.moveToFirst())
				return null;
			//Should only ever find one row for any given key
			Preconditions.checkState(cursor.isLast(), "More than one row found");
			
			String value = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_VALUE));
			Boolean valueOK = null;
			
			if (checkHash) {
				// put stores values without text with a null hash, so such values count as valid
				// without any comparison.
				if (!StringUtils.hasText(value)) {
					valueOK = true;
				}
				else {
					String rhs = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_HASH));
					valueOK = Util.SHA1(value + hashSuffix).equals(rhs);
				}
			}

			return new Pair<String, Boolean>(value, valueOK);
		}
		finally {
			cursor.close();
		}
	}
	
	/**
	 * Inserts the row for key or replaces the existing one; replaceOrThrow throws instead of
	 * failing silently.
	 */
	protected void put(SQLiteDatabase db, String key, String value) {
		String hashPrint = null;
		if (StringUtils.hasText(value))
			hashPrint = Util.SHA1(value + hashSuffix);
		
		ContentValues newValues = new ContentValues();
		newValues.put(COLUMN_KEY, key);
		newValues.put(COLUMN_VALUE, value);
		newValues.put(COLUMN_HASH, hashPrint);
		db.replaceOrThrow(tableName, null, newValues);
	}
}
