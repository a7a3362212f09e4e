/*
 * Groups the show, close and failure callbacks; each receives a String, and close also gets a
 * Boolean.
 */
package ads.core

data class ShowCallback(
    val onShow: (String) -> Unit,
    val onClose: (String, Boolean) -> Unit,
    val onFail: (String) -> Unit
)
