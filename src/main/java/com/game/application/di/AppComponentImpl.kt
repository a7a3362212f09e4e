package com.game.application.di

import android.app.Application
import android.content.Context
import com.ixtenix.sabretooth.di.DaggerSabretoothApplicationComponent
import com.ixtenix.sabretooth.di.SabretoothApplicationComponent

/**
 * Built by the checked-in Dagger application component; the start-up time is the moment this
 * graph is made, which is during Application.onCreate.
 */
class AppComponentImpl(context: Context, application: Application) :
    AppComponent,
    SabretoothApplicationComponent by DaggerSabretoothApplicationComponent.factory()
        .create(context, application, System.currentTimeMillis())
