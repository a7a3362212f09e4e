// Stand-in for the image loader Coil's ImageRequest and its Builder (Coil is not served by the
// registry), under the scrambled names that the code uses: c is the data (a URL or a resource id),
// d the target view, t the placeholder, u the error image; a() builds the request.
package G4;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.functions.Function1;

public final class o_2 {
    public final Context context;
    public Object c;
    public I4.a_2 d;
    public Function1<Context, Drawable> t;
    public Function1<Context, Drawable> u;
    public boolean crossfade;
    public List<J4.a_2> transformations = Collections.emptyList();

    private o_2(Context context) {
        this.context = context;
    }

    public static o_2 a_2(Context context) {
        return new o_2(context);
    }

    /** The request as built; this stand-in keeps builder and request in one object. */
    public o_2 a() {
        return this;
    }
}
