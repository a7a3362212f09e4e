package display.cutout

import android.app.Activity
import android.graphics.Point
import android.os.Build
import android.view.View
import android.view.WindowInsets
import app.orientation.DeviceOrientation
import app.utils.AppHelpers
import environment.EnvironmentInfo
import kotlin.math.max
import kotlin.math.roundToInt
import notch.CutoutRect
import safearea.SafeAreaProvider
import windowinsets.toCutoutInsets

/**
 * An implementation of [SafeAreaProvider] that reports the display cutout bounding rects of an
 * activity's window, rescaled and clamped to the app's display size.
 *
 * Note that the current implementation uses "heuristics" to identify a notch and is not guaranteed
 * to be accurate.
 */
internal class CutoutSafeAreaProvider(private val environmentInfo: EnvironmentInfo) :
    SafeAreaProvider {
    var lastWindowInsets: WindowInsets? = null

    override suspend fun getSafeAreaInsets(
        activity: Activity,
        orientation: DeviceOrientation
    ): List<CutoutRect>? {
        // Display cutouts are only reported from API 28 (P); older versions always get null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // No safe areas are reported on these two device models.
            val device = environmentInfo.device
            if (!device.model.equals("ONEPLUS A6003", ignoreCase = true) &&
                    !device.model.equals("ONEPLUS A6013", ignoreCase = true)) {
                val rootView = activity.window.decorView

                // If none of the last known insets exceeds 1 pixel and the content view starts at
                // the screen origin, no cutout area is reported.
                val resolvedInsets = lastWindowInsets
                if (resolvedInsets != null) {
                    val insets = resolvedInsets.toCutoutInsets()
                    if (!(
                            insets.left > 1 ||
                                insets.top > 1 ||
                                insets.right > 1 ||
                                insets.bottom > 1
                            )
                    ) {
                        val child = rootView.findViewById<View>(android.R.id.content)
                        val xy = IntArray(2)
                        child.getLocationOnScreen(xy)
                        // The content view sits at the screen origin only when both coordinates
                        // are 0.
                        if (xy[0] + xy[1] == 0)
                            return null
                    }
                }

                // Null when the view is not attached or the display has no cutout.
                val concreteInsets = rootView.rootWindowInsets?.displayCutout?.boundingRects
                if (concreteInsets.isNullOrEmpty()) {
                    return null
                }
                concreteInsets.toString()
                val appSize = AppHelpers.getRealSize(AppHelpers.getDisplayCompat(activity))
                val display = AppHelpers.getDisplayCompat(activity)
                val mode = display.mode
                val maxResolution = max(
                        mode.physicalWidth,
                        mode.physicalHeight
                )
                val displaySize = Point()
                display.getRealSize(displaySize)
                val maxDisplaySize = max(
                    displaySize.x,
                    displaySize.y
                )
                // Physical mode versus current size, e.g. 3040 / 2280 ≈ 1.333. When the mode is
                // not larger, the ratio is 1 and no rescaling happens.
                val resolutionRatio = if (maxResolution <= maxDisplaySize) 1f else maxResolution.toFloat() / maxDisplaySize

                // Determine whether the result of reported cutouts requires scale fix
                // for cutouts or not.
                val height = appSize.height
                val width = appSize.width
                // Stays null when the ratio is 1 or no edge matches; null means no rescaling.
                var scaleFixNeeded: Boolean? = null
                if (resolutionRatio != 1f) {
                    val scaledWidth = (width * resolutionRatio).roundToInt()
                    val scaledHeight = (height * resolutionRatio).roundToInt()
                    // Only the first rect decides whether all rects get rescaled.
                    val cutoutRect = concreteInsets[0]
                    val systemInsets = rootView.rootWindowInsets.toCutoutInsets()
                    if (cutoutRect.top == 0 && systemInsets.top != 0) {
                        // check whether the reported height exceeds the runtime inset for cutout
                        scaleFixNeeded = cutoutRect.height() > systemInsets.top
                    } else if (cutoutRect.top != 0 && systemInsets.bottom != 0 &&
                            (cutoutRect.bottom == height || cutoutRect.bottom == scaledHeight)) {
                        // check whether the reported height exceeds the runtime inset for cutout
                        scaleFixNeeded = cutoutRect.height() > systemInsets.bottom
                    } else if (cutoutRect.left == 0) {
                        // check whether the reported width exceeds the runtime inset for cutout
                        scaleFixNeeded = cutoutRect.width() > systemInsets.left
                    } else if (cutoutRect.right == width || cutoutRect.right == scaledWidth) {
                        // check whether the reported width exceeds the runtime inset for cutout
                        scaleFixNeeded = cutoutRect.width() > systemInsets.right
                    }
                }

                if (scaleFixNeeded == true) {
                    concreteInsets.forEach { rect ->
                        rect.left = (rect.left / resolutionRatio).toInt()
                        rect.right = (rect.right / resolutionRatio).roundToInt()
                        rect.top = (rect.top / resolutionRatio).toInt()
                        rect.bottom = (rect.bottom / resolutionRatio).roundToInt()
                    }

                    concreteInsets.toString()
                }

                // fix out of screen cases with scale
                concreteInsets.forEach { rect ->
                    if (rect.right > width) {
                        val difference = rect.right - width

                        rect.right = max(0, rect.right - difference)
                        rect.left = max(0, rect.left - difference)
                    }
                    // The same shift applies vertically against the app height.
                    if (rect.bottom > height) {
                        val difference = rect.bottom - height

                        rect.bottom = max(0, rect.bottom - difference)
                        rect.top = max(0, rect.top - difference)
                    }
                }

                concreteInsets.toString()
                return concreteInsets.map { CutoutRect(it.left, it.top, it.right, it.bottom, false) }
            }
        }
        return null
    }
}
