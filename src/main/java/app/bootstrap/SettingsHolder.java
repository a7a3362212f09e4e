/*
 * Holds one SettingsCompanion instance, created once during class initialization.
 */
package app.bootstrap;

public abstract class SettingsHolder {
   public static final SettingsCompanion companion;

   static {
      companion = new SettingsCompanion(null);
   }
}
