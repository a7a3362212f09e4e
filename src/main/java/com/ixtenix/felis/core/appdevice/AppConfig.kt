package com.ixtenix.felis.core.appdevice

/** What the app says about itself to the backends: its class title, its store and the SDK version. */
class AppConfig(val appClassTitle: String, val appStoreId: String, val sdkVersion: String)
