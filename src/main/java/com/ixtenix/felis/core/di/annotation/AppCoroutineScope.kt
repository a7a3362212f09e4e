package com.ixtenix.felis.core.di.annotation

import javax.inject.Qualifier

/** Qualifies the Felis core's binding of this name. */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class AppCoroutineScope
