package app.bootstrap;

// The object that SettingsHolder makes once, with a null argument, and shares; it holds nothing.
public final class SettingsCompanion {
   public SettingsCompanion(Object unused) {
   }
}
