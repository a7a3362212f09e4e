package com.bugsnag.android

/**
 * Private constructor and no members: nothing outside this class can create it.
 */
internal class G1 private constructor() {

}
