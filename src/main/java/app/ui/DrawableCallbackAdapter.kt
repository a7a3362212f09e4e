package app.ui

import android.graphics.drawable.Drawable

/**
 * A [Drawable.Callback] whose behaviour depends on [type]: `0` forwards to a [ForwardingDrawable],
 * `1` updates a drawable painter, and any other value delegates to the [Drawable.Callback] held in
 * [target], if there is one.
 */
class DrawableCallbackAdapter : Drawable.Callback {
    @JvmField val type: Int
    @JvmField var target: Any? = null

    /**
     * The no-argument form selects type 2, so every callback goes to target and does nothing until
     * target is set.
     */
    constructor() {
        this.type = 2
    }

    constructor(target: Any?, type: Int) {
        this.type = type
        this.target = target
    }

    /**
     * Types 0 and 1 react to invalidation directly; any other type passes it to the callback held
     * in target, if there is one.
     */
    override fun invalidateDrawable(who: Drawable) {
        when (type) {
            0 -> (target as ForwardingDrawable).invalidateSelf()
            1 -> {
                val painter = target as Z6.a_2
                // The tick grows on every invalidation, then the intrinsic size is read again from
                // the painter's drawable.
                Z6.a_2.`_access$setDrawInvalidateTick`(painter, Z6.a_2.`_access$getDrawInvalidateTick`(painter) + 1)
                Z6.a_2.`_access$setDrawableIntrinsicSize_uvyYCjk`(painter, Z6.c_2.`_access$getIntrinsicSize`(painter.e))
            }
            else -> (target as Drawable.Callback?)?.invalidateDrawable(who)
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        when (type) {
            0 -> (target as ForwardingDrawable).scheduleSelf(what, `when`)
            // Type 1 uses the main handler with the absolute uptime in when, instead of going
            // through a drawable.
            1 -> Z6.c_2.`_access$getMAIN_HANDLER`().postAtTime(what, `when`)
            else -> (target as Drawable.Callback?)?.scheduleDrawable(who, what, `when`)
        }
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        when (type) {
            0 -> (target as ForwardingDrawable).unscheduleSelf(what)
            1 -> Z6.c_2.`_access$getMAIN_HANDLER`().removeCallbacks(what)
            else -> (target as Drawable.Callback?)?.unscheduleDrawable(who, what)
        }
    }
}
