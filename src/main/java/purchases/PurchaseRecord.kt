package purchases

/** A stored purchase of the store. */
interface PurchaseRecord
