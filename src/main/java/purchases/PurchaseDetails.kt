package purchases

/** A store product's purchase details: its id and its formatted price. */
class PurchaseDetails(val productId: String, val price: String) : PurchaseRecord
