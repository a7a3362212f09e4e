/*
 * A no-argument supplier. Variants 0 and 1 both return the classifier of the first KType in types,
 * and any other variant returns the list itself.
 */
package serialization;

import java.util.List;

import kotlin.reflect.KType;

public final class TypeClassifierSupplier
implements functions.LeaderboardRequest {
    public final int variant;
    public final List types;

    /**
     * variant selects the branch taken in invoke.
     */
    public TypeClassifierSupplier(List types, int variant) {
        this.variant = variant;
        this.types = types;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                // An empty list makes get(0) throw IndexOutOfBoundsException.
                return ((KType)this.types.get(0)).getClassifier();
            }
            case 1: {
                return ((KType)this.types.get(0)).getClassifier();
            }
        }
        return this.types;
    }
}
