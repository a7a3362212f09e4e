package com.cybeto.sdk.common.db;

import android.database.sqlite.SQLiteDatabase;

/** Work that DatabaseSupport.executeInTransaction runs on the writable database in one transaction. */
public interface DatabaseExecuteCallback<T> {

    T doInDatabase(SQLiteDatabase database);
}
