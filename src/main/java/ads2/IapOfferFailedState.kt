/*
 * Stateless singleton subtype of IapOfferState used as the failed case.
 */
package ads2

object IapOfferFailedState: IapOfferState()
