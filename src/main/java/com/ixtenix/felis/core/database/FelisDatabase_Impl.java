/*
 * Opens and checks the SQLite database behind FelisDatabase, which holds a single table,
 * o7_analytics_events, at schema version 2. createOpenHelper wraps a RoomOpenHelper delegate that
 * creates or drops that table, checks on open that its 19 columns match the expected shape, and
 * passes create, open and destructive-migration events to every registered callback. The
 * invalidation tracker watches the same table, and the DAO's type converters are declared so Room
 * can supply them.
 */
package com.ixtenix.felis.core.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao;

import lib.app.core.services.analytics.tracker.db.AnalyticsEventsDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.util.DBUtil;

public final class FelisDatabase_Impl extends FelisDatabase {

    /**
     * Holds the DAO instance; volatile so a write from one thread is visible to others.
     */
    public volatile O7AnalyticsEventsDao _o7AnalyticsEventsDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap<String, String> shadowTables = new HashMap<>(0);

        HashMap<String, Set<String>> viewTables = new HashMap<>(0);

        // Only o7_analytics_events is tracked; both maps are empty because there are no shadow or
        // view tables.
        return new InvalidationTracker(this, shadowTables, viewTables, "o7_analytics_events");
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // The two strings after the delegate are the identity hash that createAllTables writes and
        // a legacy hash that Room also accepts when opening an existing file.
        final RoomOpenHelper callback = new RoomOpenHelper(config,
                new RoomOpenHelper.Delegate(2) {
                    @Override
                    public void createAllTables(SupportSQLiteDatabase db) {
                        // Column constraints here must match the TableInfo built in
                        // onValidateSchema or opening fails validation; e.g. gid is NOT NULL here
                        // and marked not-null there, while rts is nullable in both.
                        db.execSQL("CREATE TABLE IF NOT EXISTS `o7_analytics_events` (`seqNum` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gid` TEXT NOT NULL, `eid` TEXT NOT NULL, `rts` INTEGER, `p1` TEXT, `p2` TEXT, `p3` INTEGER, `p4` INTEGER, `p5` TEXT, `data` TEXT, `reportingId` TEXT, `res` INTEGER, `appVersion` TEXT NOT NULL, `sid` INTEGER NOT NULL, `usid` INTEGER, `wifi` INTEGER NOT NULL, `rtzo` INTEGER NOT NULL, `oDE` INTEGER, `immediate` INTEGER NOT NULL)");
                        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                        // Stores the identity hash that RoomOpenHelper checks against the first
                        // hash passed below.
                        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f035bbac3f3ab6f0a6ba25f56b70172b')");
                    }

                    @Override
                    public void dropAllTables(SupportSQLiteDatabase db) {
                        db.execSQL("DROP TABLE IF EXISTS `o7_analytics_events`");
                        // Callbacks hear about the destructive migration only after the table is
                        // already dropped.
                        if (FelisDatabase_Impl.this.mCallbacks != null) {
                            int size = FelisDatabase_Impl.this.mCallbacks.size();
                            for (int i = 0; i < size; i++) {
                                FelisDatabase_Impl.this.mCallbacks.get(i).onDestructiveMigration(db);
                            }
                        }
                    }

                    @Override
                    public void onCreate(SupportSQLiteDatabase db) {
                        if (FelisDatabase_Impl.this.mCallbacks != null) {
                            int size = FelisDatabase_Impl.this.mCallbacks.size();
                            for (int i = 0; i < size; i++) {
                                FelisDatabase_Impl.this.mCallbacks.get(i).onCreate(db);
                            }
                        }
                    }

                    @Override
                    public void onOpen(SupportSQLiteDatabase db) {
                        // mDatabase is assigned before the invalidation tracker is initialised and
                        // callbacks run, so both work with the open database.
                        FelisDatabase_Impl.this.mDatabase = db;
                        FelisDatabase_Impl.this.internalInitInvalidationTracker(db);
                        if (FelisDatabase_Impl.this.mCallbacks != null) {
                            int size = FelisDatabase_Impl.this.mCallbacks.size();
                            for (int i = 0; i < size; i++) {
                                FelisDatabase_Impl.this.mCallbacks.get(i).onOpen(db);
                            }
                        }
                    }

                    @Override
                    public void onPreMigrate(SupportSQLiteDatabase db) {
                        // Runs before migrations and removes full-text-search sync triggers
                        // through DBUtil.
                        DBUtil.dropFtsSyncTriggers(db);
                    }

                    @Override
                    public void onPostMigrate(SupportSQLiteDatabase db) {
                    }

                    @Override
                    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                        // Capacity 19 matches the 19 columns put below; each Column takes name,
                        // type, not-null flag, primary key position, default value and a final
                        // flag, and only seqNum has key position 1.
                        HashMap<String, TableInfo.Column> columns = new HashMap<>(19);
                        columns.put("seqNum", new TableInfo.Column("seqNum", "INTEGER", true, 1, null, 1));
                        columns.put("gid", new TableInfo.Column("gid", "TEXT", true, 0, null, 1));
                        columns.put("eid", new TableInfo.Column("eid", "TEXT", true, 0, null, 1));
                        columns.put("rts", new TableInfo.Column("rts", "INTEGER", false, 0, null, 1));
                        columns.put("p1", new TableInfo.Column("p1", "TEXT", false, 0, null, 1));
                        columns.put("p2", new TableInfo.Column("p2", "TEXT", false, 0, null, 1));
                        columns.put("p3", new TableInfo.Column("p3", "INTEGER", false, 0, null, 1));
                        columns.put("p4", new TableInfo.Column("p4", "INTEGER", false, 0, null, 1));
                        columns.put("p5", new TableInfo.Column("p5", "TEXT", false, 0, null, 1));
                        columns.put("data", new TableInfo.Column("data", "TEXT", false, 0, null, 1));
                        columns.put("reportingId", new TableInfo.Column("reportingId", "TEXT", false, 0, null, 1));
                        columns.put("res", new TableInfo.Column("res", "INTEGER", false, 0, null, 1));
                        columns.put("appVersion", new TableInfo.Column("appVersion", "TEXT", true, 0, null, 1));
                        columns.put("sid", new TableInfo.Column("sid", "INTEGER", true, 0, null, 1));
                        columns.put("usid", new TableInfo.Column("usid", "INTEGER", false, 0, null, 1));
                        columns.put("wifi", new TableInfo.Column("wifi", "INTEGER", true, 0, null, 1));
                        columns.put("rtzo", new TableInfo.Column("rtzo", "INTEGER", true, 0, null, 1));
                        columns.put("oDE", new TableInfo.Column("oDE", "INTEGER", false, 0, null, 1));
                        columns.put("immediate", new TableInfo.Column("immediate", "INTEGER", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> foreignKeys = new HashSet<>(0);
                        HashSet<TableInfo.Index> indices = new HashSet<>(0);
                        TableInfo _infoO7AnalyticsEvents = new TableInfo("o7_analytics_events", columns, foreignKeys, indices);
                        // Reads the table's actual shape from the open database for comparison.
                        TableInfo _existingO7AnalyticsEvents = TableInfo.read(db, "o7_analytics_events");
                        // Any difference in columns, foreign keys or indices fails validation, and
                        // the message shows both the expected and the found shape.
                        if (!_infoO7AnalyticsEvents.equals(_existingO7AnalyticsEvents)) {
                            return new RoomOpenHelper.ValidationResult(false, "o7_analytics_events(com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent).\n"
                                    + " Expected:\n" + _infoO7AnalyticsEvents + "\n"
                                    + " Found:\n" + _existingO7AnalyticsEvents);
                        }
                        return new RoomOpenHelper.ValidationResult(true, null);
                    }
                }, "f035bbac3f3ab6f0a6ba25f56b70172b", "80b3b1a9c61f8fe3a1310f48a46af7b1");
        Context context = config.context;
        String name = config.name;
        // A null context is rejected before any helper is built.
        if (context == null) {
            throw new IllegalArgumentException("Must set a non-null context to create the configuration.");
        }
        // false keeps the database file out of the no-backup directory; the second false allows no
        // data loss on recovery (the androidx.sqlite 2.4 constructor takes both).
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = new SupportSQLiteOpenHelper.Configuration(context, name, callback, false, false);
        // The helper comes from the factory the configuration supplies and wraps the callback
        // built above.
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // No auto-migrations are defined, so the spec map is not read.
        return Arrays.asList();
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        // Empty because no auto-migration needs a spec.
        return new HashSet<>();
    }

    @Override
    public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        final Map<Class<?>, List<Class<?>>> typeConverters = new HashMap<>();
        // Maps the DAO class to the converter classes that AnalyticsEventsDaoImpl reports.
        typeConverters.put(O7AnalyticsEventsDao.class, AnalyticsEventsDaoImpl.getRequiredConverters());
        return typeConverters;
    }
}
