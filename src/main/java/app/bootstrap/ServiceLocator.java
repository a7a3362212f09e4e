/*
 * Holds one StringResourceLookup instance, created once when the class initializes.
 */
package app.bootstrap;

public abstract class ServiceLocator {
   public static final StringResourceLookup companion;

   static {
      companion = new StringResourceLookup(null);
   }
}
