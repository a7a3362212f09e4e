// Stand-in for an R8-merged internal of Compose UI graphics (the colour filter factory): a tint of a colour.
package o0;

import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;

public final class F_2 {
    private F_2() {
    }

    public static G_2 tint_xETnrds$default(Object companion, long color, int blendMode, int mask, Object marker) {
        return new G_2(new PorterDuffColorFilter((int) (color >>> 32), PorterDuff.Mode.SRC_IN));
    }
}
