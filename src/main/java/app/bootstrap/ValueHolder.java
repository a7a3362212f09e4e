package app.bootstrap;

// Holds a value without scoping or instance management.
public final class ValueHolder {
   /**
    * Set once in the constructor; null is accepted.
    */
   public final Object value;

   public ValueHolder(Object value) {
      this.value = value;
   }
}
