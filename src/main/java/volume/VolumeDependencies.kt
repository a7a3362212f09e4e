/*
 * Bundles the context, dispatcher and scope provider that the volume classes share.
 */
package volume

import android.content.Context
import android.media.AudioManager
import Ll.PreferencesProvider
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

class VolumeDependencies(val context: Context, val dispatcher: CoroutineDispatcher, val scope: PreferencesProvider<CoroutineScope>) {
    /**
     * Looked up once at construction and reused for every volume read.
     */
    val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
}
