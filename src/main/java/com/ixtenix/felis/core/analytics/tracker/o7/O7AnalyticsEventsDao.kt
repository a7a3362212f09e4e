/*
 * Room access to a queue of analytics events ordered by seqNum. Events are inserted under a size
 * cap, and the highest seqNum can be flagged immediate. Batches are read oldest first and deleted
 * once a send callback returns the seqNums that went out.
 */
package com.ixtenix.felis.core.analytics.tracker.o7

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import qb.ImmediateUpdate

@Dao
internal interface O7AnalyticsEventsDao {

    @Query("SELECT EXISTS (SELECT * FROM o7_analytics_events WHERE `immediate` == 1 LIMIT 1)")
    suspend fun hasImmediateEvent(): Boolean

    @Transaction
    suspend fun setImmediate() {
        // Flags only the row with the highest seqNum.
        val eventSeqNum = getLastSeqNum()

        update(
            ImmediateUpdate(eventSeqNum)
        )
    }

    @Query("SELECT seqNum FROM o7_analytics_events ORDER BY seqNum DESC LIMIT 1")
    suspend fun getLastSeqNum(): Int

    @Update(entity = O7AnalyticsEvent::class)
    suspend fun update(event: ImmediateUpdate)

    @Transaction
    suspend fun insertWithOverflow(
        event: O7AnalyticsEvent,
        limit : Int = 5000
    ) {
        // At the cap one oldest row is removed before the insert, so with the default 5000 a full
        // table stays at 5000 rows; both steps share one transaction.
        if (count() >= limit) {
            deleteOldest()
        }
        insert(event)
    }

    @Query("SELECT COUNT(*) FROM o7_analytics_events")
    suspend fun count(): Int

    @Query("DELETE FROM o7_analytics_events WHERE seqNum IN (SELECT seqNum FROM o7_analytics_events ORDER BY seqNum ASC LIMIT 1)")
    suspend fun deleteOldest()

    @Insert
    suspend fun insert(event: O7AnalyticsEvent)

    @Transaction
    suspend fun sendEventsBatch(
        sendBatch : suspend () -> List<Int>
    ) {
        // If sendBatch throws, the delete is skipped and the events stay for a later batch.
        val seqNums = sendBatch()

        // Delete this batch from db.
        deleteBySeqNums(seqNums)
    }

    @Query("SELECT * FROM o7_analytics_events ORDER BY seqNum ASC LIMIT (:batchSize)")
    suspend fun getBatch(batchSize: Int): List<O7AnalyticsEvent>

    @Query("DELETE FROM o7_analytics_events WHERE seqNum in (:seqNumList)")
    suspend fun deleteBySeqNums(seqNumList: List<Int>)
}
