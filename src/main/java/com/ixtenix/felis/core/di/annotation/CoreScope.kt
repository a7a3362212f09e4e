package com.ixtenix.felis.core.di.annotation

import javax.inject.Scope

/** One instance for the Felis core's component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class CoreScope
