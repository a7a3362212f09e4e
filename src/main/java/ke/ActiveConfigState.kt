/*
 * A ConfigStateBase subtype with a public constructor and no fields.
 */
package ke

internal class ActiveConfigState : ConfigStateBase()
