/*
 * Builds a ContextHelper from the current ConsentUtils session's context, or returns null when
 * there is no session.
 */
package adview

import consent.ConsentUtils
import kotlin.jvm.internal.Lambda
import ads.privacy.ContextHelper

object AdCacheLookup : Lambda<Any?>(0), () -> Any? {
    override fun invoke(): Any? {
        ConsentUtils.session?.let {
            return ContextHelper.create(it.context)
        }
        return null
    }
}
