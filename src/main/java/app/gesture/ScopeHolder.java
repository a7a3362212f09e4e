/*
 * A pointer event that carries a single PointerChange, passing null to its base.
 */
package app.gesture;

public final class ScopeHolder
extends PointerEventBase {
    public final input.PointerChange change;

    public ScopeHolder(input.PointerChange change) {
        super(null);
        this.change = change;
    }
}
