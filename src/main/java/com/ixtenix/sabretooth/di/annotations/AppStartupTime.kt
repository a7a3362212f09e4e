/*
 * Qualifier annotation, kept at runtime, that distinguishes one injected binding from others of
 * its type.
 */
package com.ixtenix.sabretooth.di.annotations

import javax.inject.Qualifier
import kotlin.annotation.AnnotationRetention

@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppStartupTime
