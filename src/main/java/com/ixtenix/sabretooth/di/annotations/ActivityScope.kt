package com.ixtenix.sabretooth.di.annotations

import javax.inject.Scope
import kotlin.annotation.AnnotationRetention

/**
 * Scope of the per-activity component: one instance per component, so per activity.
 */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class ActivityScope
