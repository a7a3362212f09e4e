package com.ixtenix.compliance.core

import org.slf4j.Logger

/** Short forms of the compliance SDK's debug log calls. */
internal fun Logger.s(message: String) = debug(message)

internal fun Logger.u(format: String, argument: Any?) = debug(format, argument)
