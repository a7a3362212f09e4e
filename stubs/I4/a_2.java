// Stand-in for the image loader Coil's ImageViewTarget (Coil is not served by the registry), under
// the scrambled name that the code uses: the image view that a request fills.
package I4;

import android.widget.ImageView;

public final class a_2 {
    public final ImageView view;

    public a_2(ImageView view) {
        this.view = view;
    }
}
