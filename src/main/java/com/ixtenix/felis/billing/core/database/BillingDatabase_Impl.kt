/*
 * Room implementation of BillingDatabase. It backs one table, "purchases", with no
 * auto-migrations, shadow tables or views. Opening the database is delegated to
 * BillingDatabaseOpenHelper. The DAO is a PurchaseDatabase built on first use and reused
 * afterwards.
 */
package com.ixtenix.felis.billing.core.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import billing.store.BillingDao
import billing.store.BillingDatabaseOpenHelper
import billing.store.PurchaseDatabase
import kotlin.reflect.KClass

class BillingDatabase_Impl : BillingDatabase() {
    /**
     * Kotlin's lazy builds one PurchaseDatabase per database instance on the first purchaseDao
     * call and returns that same DAO on later calls.
     */
    private val daoLazy = lazy {
        PurchaseDatabase(this)
    }

    override fun createOpenDelegate(): RoomOpenDelegate {
        return BillingDatabaseOpenHelper(this)
    }

    override fun createAutoMigrations(
        autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>,
    ): List<Migration> {
        val _autoMigrations: MutableList<Migration> = ArrayList<Migration>()
        return _autoMigrations
    }

    override fun createInvalidationTracker(): InvalidationTracker {
        val _shadowTablesMap: MutableMap<String, String> = LinkedHashMap<String, String>()
        val _viewTables: MutableMap<String, Set<String>> = LinkedHashMap<String, Set<String>>()
        // Empty shadow and view maps mean that only changes to the purchases table trigger
        // invalidation.
        return InvalidationTracker(this, _shadowTablesMap, _viewTables, "purchases")
    }

    override fun clearAllTables() {
        // Deletes all rows of purchases, the only table this database declares.
        super.performClear(false, "purchases")
    }

    override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
        val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> =
            LinkedHashSet<KClass<out AutoMigrationSpec>>()
        return _autoMigrationSpecsSet
    }

    override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
        val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = LinkedHashMap<KClass<*>, List<KClass<*>>>()
        // Room must be given the converters that PurchaseDatabase lists here before the BillingDao
        // can be used.
        _typeConvertersMap.put(BillingDao::class, PurchaseDatabase.getRequiredConverters())
        return _typeConvertersMap
    }

    override fun purchaseDao(): BillingDao {
        return daoLazy.value
    }
}
