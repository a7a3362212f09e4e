package com.game.application.di

import com.ixtenix.sabretooth.di.SabretoothApplicationComponent

/**
 * The application's object graph, as the application hands it out: the Sabretooth application
 * component (injection of the application, its context, start-up time, remote config and
 * top exception handler).
 */
interface AppComponent : SabretoothApplicationComponent
