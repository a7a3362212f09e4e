package com.ixtenix.felis.core.di

import com.ixtenix.felis.core.appdevice.uid.provider.UidRequestActivity
import com.ixtenix.felis.core.uid.request.handler.RequestActivitiesHandler

/** The Felis core's objects for the activities that the system makes (they can't take them in a constructor). */
class FelisCoreComponent private constructor() {
    val requestActivitiesHandler = RequestActivitiesHandler()

    fun inject(activity: UidRequestActivity) {
        activity.requestActivitiesHandler = requestActivitiesHandler
    }

    companion object {
        private val component by lazy { FelisCoreComponent() }

        @JvmStatic
        fun getInstance(): FelisCoreComponent = component
    }
}
