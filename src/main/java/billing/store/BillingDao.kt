package billing.store

/** The DAO that the Room purchase database (BillingDatabase) exposes; the database only names it. */
abstract class BillingDao
