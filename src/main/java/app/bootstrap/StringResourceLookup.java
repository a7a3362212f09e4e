package app.bootstrap;

// The object that ServiceLocator makes once, with a null argument, and shares; it holds nothing.
public final class StringResourceLookup {
   public StringResourceLookup(Object unused) {
   }
}
