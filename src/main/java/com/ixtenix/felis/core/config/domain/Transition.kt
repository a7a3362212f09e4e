package com.ixtenix.felis.core.config.domain

/** A scene change after which an ad may show. */
data class Transition(val from: String, val to: String)
