package com.ixtenix.felis.base.utils

import org.slf4j.Logger
import org.slf4j.LoggerFactory

/** The logger of the class that asks for it. */
@Suppress("unused")
inline fun <reified T : Any> T.logger(): Logger = LoggerFactory.getLogger(T::class.java)
