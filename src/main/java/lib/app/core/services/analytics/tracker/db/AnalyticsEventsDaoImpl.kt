/*
 * Reads and writes queued analytics events in one SQLite table through Room, with each row keyed
 * by seqNum. Single-statement methods run their SQL inside a write transaction on Room's coroutine
 * executor. The three @Transaction methods wrap the interface's own default bodies in
 * withTransaction, so every DAO call those bodies make joins that same transaction. Reads go
 * through queryFirst or getBatch, and each releases its cursor and query object in a finally
 * block.
 */
package lib.app.core.services.analytics.tracker.db

import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import androidx.room.SharedSQLiteStatement
import androidx.room.util.createCancellationSignal
import androidx.room.util.query
import androidx.room.withTransaction
import androidx.sqlite.db.SupportSQLiteStatement
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEvent
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import java.util.concurrent.Callable
import qb.ImmediateUpdate

/**
 * Room code of [O7AnalyticsEventsDao] over the o7_analytics_events table of FelisDatabase_Impl,
 * written by hand as Room would generate it. The @Transaction methods run the interface's own
 * bodies inside a transaction.
 */
internal class AnalyticsEventsDaoImpl(private val __db: RoomDatabase) : O7AnalyticsEventsDao {
    /**
     * The insert adapter compiles this INSERT once and reuses it, calling bind for each event.
     */
    private val __insertionAdapterOfO7AnalyticsEvent = object : EntityInsertionAdapter<O7AnalyticsEvent>(__db) {
        // nullif turns a bound seqNum of 0 into NULL, which is how Room lets the database generate
        // the key, so a new event with seqNum 0 gets its number from the table. OR ABORT makes a
        // duplicate key throw rather than replace the row.
        override fun createQuery(): String =
            "INSERT OR ABORT INTO `o7_analytics_events` (`seqNum`,`gid`,`eid`,`rts`,`p1`,`p2`,`p3`,`p4`,`p5`,`data`,`reportingId`,`res`,`appVersion`,`sid`,`usid`,`wifi`,`rtzo`,`oDE`,`immediate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

        // The bind indexes 1 to 19 must follow the column order of the INSERT above; a shift would
        // write values into the wrong columns.
        override fun bind(statement: SupportSQLiteStatement, entity: O7AnalyticsEvent) {
            statement.bindLong(1, entity.seqNum.toLong())
            statement.bindString(2, entity.groupId)
            statement.bindString(3, entity.eventId)
            // Nullable fields go through the private helpers, which bind SQL NULL for null; the
            // rest bind directly.
            bindLong(statement, 4, entity.timestamp)
            bindString(statement, 5, entity.obj1)
            bindString(statement, 6, entity.eventName)
            bindLong(statement, 7, entity.bucketMax)
            bindLong(statement, 8, entity.value)
            bindString(statement, 9, entity.obj4)
            bindString(statement, 10, entity.data)
            bindString(statement, 11, entity.testGroup)
            bindLong(statement, 12, entity.eventType?.toLong())
            statement.bindString(13, entity.appVersion)
            statement.bindLong(14, entity.sessionId)
            bindLong(statement, 15, entity.state)
            statement.bindLong(16, entity.connectionType.toLong())
            // Booleans are stored as 1 or 0, and getBatch reads any nonzero value as true.
            statement.bindLong(17, if (entity.isSlow) 1L else 0L)
            bindLong(statement, 18, entity.appState)
            statement.bindLong(19, if (entity.immediate) 1L else 0L)
        }
    }

    /**
     * Only the immediate flag changes. seqNum is set to its own value, and a seqNum that matches
     * no row changes nothing.
     */
    private val __updateAdapterOfImmediateUpdateAsO7AnalyticsEvent = object : EntityDeletionOrUpdateAdapter<ImmediateUpdate>(__db) {
        override fun createQuery(): String =
            "UPDATE OR ABORT `o7_analytics_events` SET `seqNum` = ?,`immediate` = ? WHERE `seqNum` = ?"

        override fun bind(statement: SupportSQLiteStatement, entity: ImmediateUpdate) {
            statement.bindLong(1, entity.seqNum.toLong())
            statement.bindLong(2, if (entity.immediate) 1L else 0L)
            statement.bindLong(3, entity.seqNum.toLong())
        }
    }

    /**
     * The statement is shared, so each use must acquire it and then release it.
     */
    private val __preparedStmtOfDeleteOldest = object : SharedSQLiteStatement(__db) {
        // Removes the single row with the smallest seqNum, which is the oldest event. On an empty
        // table it deletes nothing.
        override fun createQuery(): String =
            "DELETE FROM o7_analytics_events WHERE seqNum IN (SELECT seqNum FROM o7_analytics_events ORDER BY seqNum ASC LIMIT 1)"
    }

    /**
     * EXISTS always yields one row holding 0 or 1; for example, one immediate row gives 1, which
     * maps to true.
     */
    override suspend fun hasImmediateEvent(): Boolean =
        queryFirst("SELECT EXISTS (SELECT * FROM o7_analytics_events WHERE `immediate` == 1 LIMIT 1)") { it != 0 } ?: false

    /**
     * The interface's body runs inside a single transaction.
     */
    override suspend fun setImmediate() = __db.withTransaction { super.setImmediate() }

    /**
     * Returns the highest seqNum. An empty table gives no row, so queryFirst returns null and this
     * throws.
     */
    override suspend fun getLastSeqNum(): Int =
        queryFirst("SELECT seqNum FROM o7_analytics_events ORDER BY seqNum DESC LIMIT 1") { it }
            ?: throw IllegalStateException("The query result was empty, but expected a single row to return a NON-NULL object of type <kotlin.Int>.")

    override suspend fun update(event: ImmediateUpdate) {
        // The true argument marks this as a transaction on Room's write path; the Callable then
        // opens its own transaction.
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __updateAdapterOfImmediateUpdateAsO7AnalyticsEvent.handle(event)
                // Without this call, endTransaction rolls back, which is what happens when handle
                // throws.
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * The body and all the DAO calls it makes commit together or roll back together.
     */
    override suspend fun insertWithOverflow(event: O7AnalyticsEvent, limit: Int) =
        __db.withTransaction { super.insertWithOverflow(event, limit) }

    /**
     * COUNT(*) always returns a row, so the 0 fallback covers only a missing result.
     */
    override suspend fun count(): Int = queryFirst("SELECT COUNT(*) FROM o7_analytics_events") { it } ?: 0

    override suspend fun deleteOldest() {
        CoroutinesRoom.execute(__db, true, Callable {
            // The statement is acquired outside the transaction, and the outer finally releases it
            // even when the delete fails.
            val statement = __preparedStmtOfDeleteOldest.acquire()
            try {
                __db.beginTransaction()
                try {
                    statement.executeUpdateDelete()
                    __db.setTransactionSuccessful()
                } finally {
                    __db.endTransaction()
                }
            } finally {
                __preparedStmtOfDeleteOldest.release(statement)
            }
        })
    }

    /**
     * A duplicate seqNum makes the adapter throw before setTransactionSuccessful, so the insert
     * rolls back.
     */
    override suspend fun insert(event: O7AnalyticsEvent) {
        CoroutinesRoom.execute(__db, true, Callable {
            __db.beginTransaction()
            try {
                __insertionAdapterOfO7AnalyticsEvent.insert(event)
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /**
     * The callback and whatever deletes the body does run in one transaction, so a failure leaves
     * the queue as it was.
     */
    override suspend fun sendEventsBatch(sendBatch: suspend () -> List<Int>) =
        __db.withTransaction { super.sendEventsBatch(sendBatch) }

    /**
     * Returns up to batchSize events, lowest seqNum first. An empty table gives an empty list.
     */
    override suspend fun getBatch(batchSize: Int): List<O7AnalyticsEvent> {
        // The query object comes from Room's pool and holds one argument; it is released in the
        // finally block.
        val statement = RoomSQLiteQuery.acquire("SELECT * FROM o7_analytics_events ORDER BY seqNum ASC LIMIT (?)", 1)
        statement.bindLong(1, batchSize.toLong())
        // The cancellation signal lets a cancelled coroutine stop the running query.
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                // getColumnIndexOrThrow throws if the table lacks a column the mapping expects.
                fun column(name: String) = cursor.getColumnIndexOrThrow(name)
                // These helpers map SQL NULL to null for nullable fields; non-null fields are read
                // straight from the cursor.
                fun long(name: String) = column(name).let { if (cursor.isNull(it)) null else cursor.getLong(it) }
                fun string(name: String) = column(name).let { if (cursor.isNull(it)) null else cursor.getString(it) }
                // cursor.count only sizes the list ahead of time.
                val result = ArrayList<O7AnalyticsEvent>(cursor.count)
                while (cursor.moveToNext()) {
                    result.add(
                        O7AnalyticsEvent(
                            seqNum = cursor.getInt(column("seqNum")),
                            groupId = cursor.getString(column("gid")),
                            eventId = cursor.getString(column("eid")),
                            timestamp = long("rts"),
                            obj1 = string("p1"),
                            eventName = string("p2"),
                            bucketMax = long("p3"),
                            value = long("p4"),
                            obj4 = string("p5"),
                            data = string("data"),
                            testGroup = string("reportingId"),
                            eventType = long("res")?.toInt(),
                            appVersion = cursor.getString(column("appVersion")),
                            sessionId = cursor.getLong(column("sid")),
                            state = long("usid"),
                            connectionType = cursor.getInt(column("wifi")),
                            isSlow = cursor.getInt(column("rtzo")) != 0,
                            appState = long("oDE"),
                            immediate = cursor.getInt(column("immediate")) != 0,
                        )
                    )
                }
                // This value is what the Callable returns, and so what getBatch returns.
                result
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    /**
     * All the listed rows are deleted in one statement and one transaction.
     */
    override suspend fun deleteBySeqNums(seqNumList: List<Int>) {
        CoroutinesRoom.execute(__db, true, Callable {
            // One placeholder is made per seqNum; for example, [3, 7] gives "in (?,?)".
            val sql = "DELETE FROM o7_analytics_events WHERE seqNum in (" + seqNumList.joinToString(",") { "?" } + ")"
            val statement = __db.compileStatement(sql)
            // SQLite arguments start at index 1, so 3 is bound at 1 and 7 at 2.
            seqNumList.forEachIndexed { index, seqNum -> statement.bindLong(index + 1, seqNum.toLong()) }
            __db.beginTransaction()
            try {
                statement.executeUpdateDelete()
                __db.setTransactionSuccessful()
            } finally {
                __db.endTransaction()
            }
        })
    }

    /** The first column of the first row, or null when there is no row or it is NULL. */
    private suspend fun <T> queryFirst(sql: String, map: (Int) -> T): T? {
        // No arguments are bound, so the pool object is acquired with a count of 0.
        val statement = RoomSQLiteQuery.acquire(sql, 0)
        return CoroutinesRoom.execute(__db, false, createCancellationSignal(), Callable {
            val cursor = query(__db, statement, false, null)
            try {
                // Reads only column 0 of the first row as an Int; map turns that Int into the
                // result.
                if (cursor.moveToFirst() && !cursor.isNull(0)) map(cursor.getInt(0)) else null
            } finally {
                cursor.close()
                statement.release()
            }
        })
    }

    /**
     * Binds NULL for a null value, otherwise the value.
     */
    private fun bindLong(statement: SupportSQLiteStatement, index: Int, value: Long?) =
        if (value == null) statement.bindNull(index) else statement.bindLong(index, value)

    private fun bindString(statement: SupportSQLiteStatement, index: Int, value: String?) =
        if (value == null) statement.bindNull(index) else statement.bindString(index, value)

    companion object {
        // Room calls this to find type converters; this DAO uses none.
        @JvmStatic
        fun getRequiredConverters(): List<Class<*>> = emptyList()
    }
}
