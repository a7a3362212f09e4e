package com.game.application.di

/** Implemented by the Application that owns the [AppComponent]. */
interface AppComponentProvider {
    fun getAppComponent(): AppComponent
}
