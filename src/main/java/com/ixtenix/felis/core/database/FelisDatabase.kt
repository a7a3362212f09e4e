package com.ixtenix.felis.core.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.ixtenix.felis.core.analytics.tracker.o7.O7AnalyticsEventsDao
import lib.app.core.services.analytics.tracker.db.AnalyticsEventsDaoImpl

/** The Felis database: the O7 analytics events waiting to be sent. */
abstract class FelisDatabase : RoomDatabase() {
    /** One DAO per database, made on first use. */
    internal fun o7AnalyticsEventsDao(): O7AnalyticsEventsDao {
        val impl = this as FelisDatabase_Impl
        impl._o7AnalyticsEventsDao?.let { return it }
        return synchronized(this) {
            impl._o7AnalyticsEventsDao ?: AnalyticsEventsDaoImpl(this).also { impl._o7AnalyticsEventsDao = it }
        }
    }

    /** Deletes every stored event (the generated part leaves this to its base). */
    override fun clearAllTables() {
        openHelper.writableDatabase.execSQL("DELETE FROM `o7_analytics_events`")
    }

    companion object {
        fun create(context: Context): FelisDatabase =
            Room.databaseBuilder(context, FelisDatabase::class.java, "felis.db").build()
    }
}
