/*
 * A class whose only constructor takes a Kotlin DefaultConstructorMarker and which stores nothing.
 */
package app.events

import kotlin.jvm.internal.DefaultConstructorMarker

class DefaultConstructorHelper(marker: DefaultConstructorMarker)
