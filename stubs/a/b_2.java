// Stand-in for an R8-merged internal of Compose UI graphics (the Android image bitmap helpers): n() gives the
// Android bitmap of an image bitmap.
package a;

public final class b_2 {
    private b_2() {
    }

    public static android.graphics.Bitmap n(o0.Y_2 bitmap) {
        return ((o0.f_2) bitmap).a_5;
    }
}
