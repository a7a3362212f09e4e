// Stand-in for the image loader Coil's ImageRequest.Builder extensions (Coil is not served by the
// registry), under the scrambled names that the code uses: a() turns crossfade on, b() sets the
// transformations.
package G4;

import java.util.List;

public final class r_2 {
    private r_2() {
    }

    public static void a(o_2 request) {
        request.crossfade = true;
    }

    public static void b(o_2 request, List<J4.a_2> transformations) {
        request.transformations = transformations;
    }
}
