package com.bugsnag.android

/**
 * Private constructor and no members: nothing outside this class can create it.
 */
class D0_2 private constructor() {
}
