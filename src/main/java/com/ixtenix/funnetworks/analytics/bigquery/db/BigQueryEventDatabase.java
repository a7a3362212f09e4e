/*
 * Keeps the events waiting to be sent in one SQLite database, shared as a single instance per
 * process; each method opens the database and hands the work to BigQueryEventTable. The instance
 * methods are synchronized, so no two calls to add, count, load or delete run at the same time.
 */
package com.ixtenix.funnetworks.analytics.bigquery.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtenix.funnetworks.analytics.bigquery.BigQueryEvent;

import java.util.List;

/** The events waiting to be sent to BigQuery, one row each (see BigQueryEventTable). */
public class BigQueryEventDatabase extends SQLiteOpenHelper {
    private static final String NAME = "bigQueryEvents.db";
    private static final int VERSION = 1;
    /** At most this many events go in one request. */
    private static final int LOAD_LIMIT = 100;

    private static BigQueryEventDatabase instance;

    /**
     * Built on the application context, so holding the instance keeps no activity alive; later
     * calls ignore the context they pass.
     */
    public static synchronized BigQueryEventDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new BigQueryEventDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private BigQueryEventDatabase(Context context) {
        super(context, NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        BigQueryEventTable.createTable(db);
    }

    /**
     * With VERSION fixed at 1, no upgrade path exists.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void addEvent(BigQueryEvent event) {
        BigQueryEventTable.add(event, getWritableDatabase());
    }

    public synchronized long countAllEvents() {
        return BigQueryEventTable.countAll(getReadableDatabase());
    }

    public synchronized List<BigQueryEvent> loadEvents() {
        return BigQueryEventTable.load(LOAD_LIMIT, getReadableDatabase());
    }

    public synchronized void deleteEvents(List<BigQueryEvent> events) {
        BigQueryEventTable.delete(events, getWritableDatabase());
    }
}
