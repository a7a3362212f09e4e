package app.video

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View

/** A tap on the video is the ad's click (when the video is clickable). */
class VideoTouchListener(private val owner: VideoAdView) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_UP) owner.onVideoClicked()
        return true
    }
}
