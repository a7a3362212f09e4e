// Stand-in for the image loader Coil's Transformation (Coil is not served by the registry), under
// the scrambled name that the code uses: changes a loaded bitmap.
package J4;

import android.graphics.Bitmap;

public interface a_2 {
    Bitmap transform(Bitmap input);
}
