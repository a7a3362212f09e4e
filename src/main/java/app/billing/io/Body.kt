/*
 * Sealed base for bodies, each subclass defining how discard() disposes of its content.
 */
package app.billing.io

sealed class Body {

    abstract fun discard()
}
