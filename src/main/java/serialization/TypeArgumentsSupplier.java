/*
 * A no-argument supplier with two behaviours picked by the second constructor argument. 0 returns
 * the classifier of the first KType in the list; any other value returns a trimmed view of a list
 * of strings.
 */
package serialization;

import androidx.media3.common.audio.d_2;

import collections.CollectionUtils2;
import collections.EmptyList;

import java.util.ArrayList;

import kotlin.reflect.KType;

public final class TypeArgumentsSupplier
implements functions.LeaderboardRequest {
    public final int variant;
    public final ArrayList items;

    public TypeArgumentsSupplier(ArrayList arrayList, int arity) {
        this.variant = arity;
        this.items = arrayList;
    }

    @Override
    public final Object invoke() {
        switch (this.variant) {
            case 0: {
                return ((KType)this.items.get(0)).getClassifier();
            }
        }
        ArrayList list = this.items;
        if (list.isEmpty()) {
            // An empty list yields EmptyList.INSTANCE rather than a view.
            return EmptyList.INSTANCE;
        }
        // drops an empty first and an empty last entry
        int end = ((CharSequence) CollectionUtils2.last(list)).length() == 0 ? d_2.D(list) : d_2.D(list) + 1;
        // start is 1 only when the first entry is empty and another entry follows. For example,
        // ["", "a"] skips index 0, while [""] keeps it.
        int start = ((CharSequence) CollectionUtils2.first(list)).length() == 0 && list.size() > 1 ? 1 : 0;
        return list.subList(start, end);
    }
}
