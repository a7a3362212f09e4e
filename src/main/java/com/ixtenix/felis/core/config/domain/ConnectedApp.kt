package com.ixtenix.felis.core.config.domain

/** A sibling app that the game wall links to. */
data class ConnectedApp(val appId: String, val name: String?, val url: String?, val enabled: Boolean?)
