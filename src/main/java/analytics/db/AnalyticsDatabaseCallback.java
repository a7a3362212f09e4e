/*
 * Defines the o7_analytics_events table for the database helper. It creates or drops that table,
 * hands the opened database to FelisDatabase_Impl, and checks an existing table against an
 * expected column list. The CREATE statement, the identity row and the column list in g must
 * change together whenever the schema changes.
 */
package analytics.db;

import com.ixtenix.felis.core.analytics.tracker.o7.database.FelisDatabase_Impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

import o3.d0_2;

import t3.t_2;
import t3.u_2;

import x3.b_2;

public final class AnalyticsDatabaseCallback extends d0_2 {
    public final FelisDatabase_Impl database;

    public AnalyticsDatabaseCallback(FelisDatabase_Impl database) {
        // Passes version 2 and two hash strings up. The first string is the same one written into
        // room_master_table in a.
        super(2, "f035bbac3f3ab6f0a6ba25f56b70172b", "8032fd45bd145c86d52be15f8e7c7891");
        this.database = database;
    }

    @Override
    public final void a(b_2 db) {
        // IF NOT EXISTS makes this a no-op when the table is already present. The NOT NULL columns
        // here must match the true flags in g.
        x3.a_2.a(db, "CREATE TABLE IF NOT EXISTS `o7_analytics_events` (`seqNum` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `gid` TEXT NOT NULL, `eid` TEXT NOT NULL, `rts` INTEGER, `p1` TEXT, `p2` TEXT, `p3` INTEGER, `p4` INTEGER, `p5` TEXT, `data` TEXT, `reportingId` TEXT, `res` INTEGER, `appVersion` TEXT NOT NULL, `sid` INTEGER NOT NULL, `usid` INTEGER, `wifi` INTEGER NOT NULL, `rtzo` INTEGER NOT NULL, `oDE` INTEGER, `immediate` INTEGER NOT NULL)");
        x3.a_2.a(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE overwrites the fixed row instead of failing when it already exists.
        x3.a_2.a(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'f035bbac3f3ab6f0a6ba25f56b70172b')");
    }

    @Override
    public final void b(b_2 db) {
        // Removes only the events table; room_master_table stays in place.
        x3.a_2.a(db, "DROP TABLE IF EXISTS `o7_analytics_events`");
    }

    @Override
    public final void c(b_2 db) {
    }

    @Override
    public final void d(b_2 db) {
        this.database.s(db);
    }

    @Override
    public final void e(b_2 db) {
    }

    @Override
    public final void f(b_2 db) {
        A6.b_2.j(db);
    }

    // Compares the expected table layout with the one found in the database.
    @Override
    public final F6.a_2 g(b_2 db) {
        LinkedHashMap columns = new LinkedHashMap();
        // In each entry, the boolean is true exactly for the NOT NULL columns of the CREATE
        // statement. The leading 1 appears only on seqNum, the primary key.
        columns.put("seqNum", new t_2(1, "seqNum", "INTEGER", null, true, 1));
        columns.put("gid", new t_2(0, "gid", "TEXT", null, true, 1));
        columns.put("eid", new t_2(0, "eid", "TEXT", null, true, 1));
        columns.put("rts", new t_2(0, "rts", "INTEGER", null, false, 1));
        columns.put("p1", new t_2(0, "p1", "TEXT", null, false, 1));
        columns.put("p2", new t_2(0, "p2", "TEXT", null, false, 1));
        columns.put("p3", new t_2(0, "p3", "INTEGER", null, false, 1));
        columns.put("p4", new t_2(0, "p4", "INTEGER", null, false, 1));
        columns.put("p5", new t_2(0, "p5", "TEXT", null, false, 1));
        columns.put("data", new t_2(0, "data", "TEXT", null, false, 1));
        columns.put("reportingId", new t_2(0, "reportingId", "TEXT", null, false, 1));
        columns.put("res", new t_2(0, "res", "INTEGER", null, false, 1));
        columns.put("appVersion", new t_2(0, "appVersion", "TEXT", null, true, 1));
        columns.put("sid", new t_2(0, "sid", "INTEGER", null, true, 1));
        columns.put("usid", new t_2(0, "usid", "INTEGER", null, false, 1));
        columns.put("wifi", new t_2(0, "wifi", "INTEGER", null, true, 1));
        columns.put("rtzo", new t_2(0, "rtzo", "INTEGER", null, true, 1));
        columns.put("oDE", new t_2(0, "oDE", "INTEGER", null, false, 1));
        columns.put("immediate", new t_2(0, "immediate", "INTEGER", null, true, 1));
        u_2 expected = new u_2("o7_analytics_events", columns, new LinkedHashSet(), new LinkedHashSet());
        u_2 existing = u_2.a_2.a(db, "o7_analytics_events");
        // Any inequality returns false, with a message that prints both the expected and the found
        // layouts; a match returns true with a null message.
        if (!expected.equals(existing)) {
            return new F6.a_2(false, "o7_analytics_events(com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent).\n Expected:\n" + expected + "\n Found:\n" + existing);
        }
        return new F6.a_2(true, null);
    }
}
