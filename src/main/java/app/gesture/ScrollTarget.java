/*
 * Anything that scroll in ScrollDefaultsKt can ask to produce its result value.
 */
package app.gesture;

public interface ScrollTarget {
    public Object produceValue();
}
