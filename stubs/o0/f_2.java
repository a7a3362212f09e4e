// Stand-in for an R8-merged internal of Compose UI graphics (the Android image bitmap): its bitmap (a_5) and
// config (a()).
package o0;

import android.graphics.Bitmap;

public final class f_2 implements Y_2 {
    public final Bitmap a_5;

    public f_2(Bitmap bitmap) {
        a_5 = bitmap;
    }

    public int a() {
        return a_5.getConfig() == Bitmap.Config.ALPHA_8 ? a0_2.c : a0_2.access$getArgb8888$cp();
    }
}
