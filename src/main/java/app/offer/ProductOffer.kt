package app.offer

/** The offer that app.billing.ProductPurchase pairs with a product's details; no caller reads a member of it. */
class ProductOffer
