/*
 * Stateless singleton subtype of IapOfferState used as the loaded case.
 */
package ads2

object IapOfferLoadedState: IapOfferState()
