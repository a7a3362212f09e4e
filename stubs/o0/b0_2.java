// Stand-in for an R8-merged internal of Compose UI graphics (the image bitmap factory).
package o0;

import android.graphics.Bitmap;

public final class b0_2 {
    private b0_2() {
    }

    public static Y_2 ImageBitmap_x___hDU$default(int width, int height, int config, boolean hasAlpha, Object colorSpace, int mask, Object marker) {
        return new f_2(Bitmap.createBitmap(width, height, config == a0_2.c ? Bitmap.Config.ALPHA_8 : Bitmap.Config.ARGB_8888));
    }
}
