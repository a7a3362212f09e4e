/*
 * Declares an empty class with no members or behavior.
 */
package app.navidad.adapter

public class AdShowCompanion
