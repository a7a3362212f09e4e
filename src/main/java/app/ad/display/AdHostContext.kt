/*
 * Bundles the scope, dispatcher, optional loader and activity that the AdHost load and show
 * functions cast to and use.
 */
package app.ad.display

import ads2.AdNetwork2
import android.app.Activity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

internal class AdHostContext(
    val scope: CoroutineScope,
    val mainDispatcher: CoroutineDispatcher,
    val loader: AdNetwork2?,
    val activity: Activity,
) : AdHost
