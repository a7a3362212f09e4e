package util

import android.media.AudioAttributes
import android.media.SoundPool

/** The game wall's sound effects (its close sound), which the engine turns off and on. */
class SoundPlayer private constructor() {
    val soundPool: SoundPool = SoundPool.Builder()
        .setAudioAttributes(AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).build())
        .build()
    var closeSoundId = 0
    var sfxEnabled = true

    /** Plays the close sound, unless effects are off or none is loaded. */
    fun playClose() {
        if (sfxEnabled && closeSoundId != 0) soundPool.play(closeSoundId, 1f, 1f, 0, 0, 1f)
    }

    companion object {
        private val shared by lazy { SoundPlayer() }

        fun getInstance() = shared
    }
}
