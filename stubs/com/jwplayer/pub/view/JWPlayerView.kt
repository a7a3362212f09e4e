// Stand-in for JW Player's JWPlayerView (the JW Player SDK is not served by any registry): a view of
// one solid colour that holds the player, which stops when its owner's lifecycle ends.
package com.jwplayer.pub.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jwplayer.pub.api.JWPlayer

class JWPlayerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private var player: JWPlayer? = null

    init {
        setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F))
    }

    fun getPlayer(owner: LifecycleOwner): JWPlayer {
        player?.let { return it }
        val created = JWPlayer()
        player = created
        owner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) = created.pause()
            override fun onDestroy(owner: LifecycleOwner) {
                created.stop()
                player = null
            }
        })
        return created
    }
}
