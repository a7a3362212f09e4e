package com.moloco.sdk.acm.services

/** A request or listener of the app's services, whose kind tells what it is for. */
open class j_2(val kind: Int)
