package app.emoji

import androidx.emoji2.text.EmojiCompat

/** Loads the emoji font once EmojiCompat is set up; before that there is nothing to load. */
class EmojiLoadTask(val kind: Int) : Runnable {
    override fun run() {
        if (EmojiCompat.isConfigured()) {
            EmojiCompat.get().load()
        }
    }
}
