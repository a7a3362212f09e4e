/*
 * Stores analytics events in a local SQLite table named event, keyed by an autoincrement sequence
 * number, with each event's data held as text. Callers create the table once and add events one at
 * a time; each insert stamps the event with its assigned row id. They then load the oldest events
 * in sequence order, up to a limit, and later delete those loaded events by their sequence
 * numbers. All methods are static and take an open database from the caller, so the class keeps no
 * state of its own.
 */
package com.ixtenix.funnetworks.analytics.bigquery.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;
import com.google.common.base.Preconditions;
import com.ixtenix.funnetworks.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

class BigQueryEventTable {

    private static final String TABLE_NAME = "event";
    private static final String TAG = "BigQueryEventTable";

    private static final String COLUMN_SEQ_NUM = "seqnum";
    private static final String COLUMN_EVENT_DATA = "data";

    private static final String[] COLUMNS = {COLUMN_SEQ_NUM, COLUMN_EVENT_DATA};

    public static void add(BigQueryEvent event, SQLiteDatabase db) {
        Preconditions.checkNotNull(event, "event must not be null");
        // The sequence number is filled in only from the insert result below, so an event that
        // already has one is rejected with an IllegalArgumentException rather than stored twice.
        Preconditions.checkArgument(event.sequenceNumber == null, "event.sequenceNumber must be null");

        ContentValues values = new ContentValues();
        values.put(COLUMN_EVENT_DATA, event.data);
        long seq = db.insert(TABLE_NAME, null, values);
        // insert returns -1 on error. The event then keeps a null sequence number and the failure
        // is only logged, not thrown to the caller.
        if (seq == -1){
            Logger.error(TAG, "New event cannot be added; %s", event);
        } else {
            event.sequenceNumber = seq;
            Logger.verbose(TAG, "New event added; %s", event);
        }
    }

    public static long countAll(SQLiteDatabase db) {
        return DatabaseUtils.queryNumEntries(db, TABLE_NAME);
    }

    public static void createTable(SQLiteDatabase db) {
        // AUTOINCREMENT stops SQLite from reusing ids of deleted rows, so sequence numbers only
        // grow and ordering by seqnum in load follows insertion order.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
                + COLUMN_SEQ_NUM + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + COLUMN_EVENT_DATA + " TEXT NOT NULL)");
    }

    public static void delete(List<BigQueryEvent> events, SQLiteDatabase db) {
        try {
            // All deletes share one transaction. They commit only if the loop finishes and
            // setTransactionSuccessful runs; an exception rolls every delete back in
            // endTransaction.
            db.beginTransaction();
            int deletedCount = 0;
            Logger.debug(TAG, "Deleting events: count = %s", events.size());
            Iterator<BigQueryEvent> iterator = events.iterator();
            while (iterator.hasNext()) {
                // The sequence number is concatenated into the where clause. An event that was
                // never stored gives "seqnum = null", which matches no row and adds 0.
                deletedCount += db.delete(TABLE_NAME, COLUMN_SEQ_NUM + " = " + iterator.next().sequenceNumber, null);
            }
            // Events whose row was not found show up as the difference. For example, 5 events with
            // 4 rows removed logs 1.
            Logger.debug(TAG, "Events deleted: not deleted events count = %s", (events.size()-deletedCount));
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns up to limit of the oldest events in ascending sequence order. It returns null, not
     * an empty list, when the table is empty or no cursor comes back.
     */
    public static List<BigQueryEvent> load(int limit, SQLiteDatabase db) {
        Cursor cursor = db.query(
                TABLE_NAME,
                COLUMNS,
                null,
                null,
                null,
                null,
                COLUMN_SEQ_NUM + " ASC",
                "" + limit
        );

        if (cursor == null)
            return null;

        try {
            if (!cursor.moveToFirst())
                return null;

            int seqColumn = cursor.getColumnIndexOrThrow(COLUMN_SEQ_NUM);
            int dataColumn = cursor.getColumnIndexOrThrow(COLUMN_EVENT_DATA);

            List<BigQueryEvent> events = new LinkedList<>();

            do {
                long seq = cursor.getLong(seqColumn);
                String data = cursor.getString(dataColumn);
                events.add(new BigQueryEvent(seq, data));
            } while (cursor.moveToNext());

            return events;
        } finally {
            // Runs on every exit from the try, including the early null return for an empty
            // result.
            cursor.close();
        }
    }
}
