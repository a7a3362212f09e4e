/*
 * Abstract SQLiteOpenHelper base that remembers the database name and requested version, and runs
 * callbacks inside one write transaction.
 */
package com.cybeto.sdk.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseSupport extends SQLiteOpenHelper {
	
	public static final String COLUMN_ID = "_id";

	private final String name;
	private final int desiredVersion;

	public DatabaseSupport(Context context, String name, int version) {
		super(context, name, null, version);

		this.name = name;
		this.desiredVersion = version;
	}

	/**
	 * Synchronized, so calls on one helper run one at a time. Changes commit only if the callback
	 * returns normally. If it throws, endTransaction rolls back and the exception propagates.
	 */
	public synchronized <T> T executeInTransaction(DatabaseExecuteCallback<T> callback) {
		T ret = null;
		SQLiteDatabase database = getWritableDatabase();
		database.beginTransaction();

		try {
			ret = callback.doInDatabase(database);
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}

		return ret;
	}

	public int getDesiredVersion() {
		return desiredVersion;
	}

	public String getName() {
		return name;
	}
}
