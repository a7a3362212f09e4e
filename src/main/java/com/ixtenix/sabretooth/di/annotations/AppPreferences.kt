package com.ixtenix.sabretooth.di.annotations

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

/**
 * Qualifier of the app's default shared preferences binding.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppPreferences
