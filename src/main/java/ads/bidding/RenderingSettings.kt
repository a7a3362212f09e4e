/*
 * Rendering options; adaptive sizing stays off unless adaptiveSizeAllowed is set to true.
 */
package ads.bidding

data class RenderingSettings(val adaptiveSizeAllowed: Boolean = false)
