package ads.mraid

import android.content.Context
import android.media.AudioManager

// Lazily supplies the audio manager, the display metrics or the placement type of a controller, chosen by type.
internal class StateProvider(private val owner: MraidController,
                             private val type: Int): () -> Any {

    override fun invoke(): Any = when (type) {
        AUDIO_MANAGER -> {
            owner.activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        DISPLAY_METRICS -> {
            DensityMetricsSub(owner.activity, owner.placementLazy.value as EndCardType)
        }
        else -> {
            if (owner.state == PreambleParser.EXPANDED || owner.rendererSettings.isInterstitial == true) EndCardType.INTERSTITIAL
            else EndCardType.INLINE
        }
    }

    companion object {
        private const val AUDIO_MANAGER = 0
        private const val DISPLAY_METRICS = 1
    }
}
