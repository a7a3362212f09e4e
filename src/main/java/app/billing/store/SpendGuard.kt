package app.billing.store

/** Keeps what the user spent today (PurchaseGuard). */
interface SpendGuard
