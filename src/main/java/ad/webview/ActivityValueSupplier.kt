/*
 * Produces a value for an SAManagedAdActivity, chosen by the integer kind, when the supplier is
 * invoked as a function. It can fire the tracker's viewable event, read the placement id or the
 * HTML from the activity's intent, or build a ManagedAdView with the activity as its listener. Any
 * kind outside the four constants builds the hidden close button.
 */
package ad.webview

import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.RelativeLayout
import display.ScreenUtils
import events.TrackedEvent
import images.ImageAssets
import tv.superawesome.sdk.publisher.managed.SAManagedAdActivity

class ActivityValueSupplier(
  val activity: SAManagedAdActivity,
  val kind: Int
) : () -> Any {
  override fun invoke(): Any =
    when (kind) {
      KIND_CALLBACK -> {
        val manaAdActivity1 = activity
        val eventsHandler =
          manaAdActivity1.events.tracker
        if (eventsHandler != null) {
          val viewableEvent = eventsHandler.viewableEvent as TrackedEvent?
          viewableEvent?.trigger()
        }
        Unit
      }

      KIND_INT_EXTRA -> activity.intent.getIntExtra(
        "PLACEMENT_ID",
        0
      )

      // A missing HTML extra yields an empty string, so this branch never returns null.
      KIND_STR_EXTRA -> activity.intent.getStringExtra("HTML") ?: ""
      KIND_WEBVIEW -> ManagedAdView(activity)
        .apply {
          contentDescription = "Ad content"
          this.listener = activity
        }

      else -> {
        // The button is a square whose side is 30 times the screen scale, truncated to an int; a
        // scale of 2.5 gives 75 px.
        val w = (ScreenUtils.getScale(activity) * 30).toInt()
        val params =
          RelativeLayout.LayoutParams(
            w,
            w
          )
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        ImageButton(activity)
          .apply {
            // The button starts GONE, so it appears only once other code changes its visibility.
            visibility = View.GONE
            setImageBitmap(ImageAssets.closeButtonBitmap())
            setBackgroundColor(0)
            setPadding(
              0,
              0,
              0,
              0
            )
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = params
            setOnClickListener(ActivityClickListener(activity, 0))
            contentDescription = "Close"
          }
      }
    }

  companion object {
    const val KIND_CALLBACK = 0
    const val KIND_INT_EXTRA = 1
    const val KIND_STR_EXTRA = 2
    const val KIND_WEBVIEW = 3
  }
}
