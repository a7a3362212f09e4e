/*
 * Room database type that exposes a single DAO for purchase records.
 */
package com.ixtenix.felis.billing.core.database

import androidx.room.RoomDatabase
import billing.store.BillingDao

abstract class BillingDatabase : RoomDatabase() {
    abstract fun purchaseDao(): BillingDao

    companion object
}
