/*
 * Lets code in package app use appstate.ApplicationState without importing it.
 */
package app

typealias ApplicationState = appstate.ApplicationState
