// Stand-in for the image loader Coil's ImageLoader (Coil is not served by the registry), under the
// scrambled names that the code uses: E_2.a(context) makes a loader; a(request) shows the
// placeholder, then fetches the URL (or resource) on a worker thread, decodes it, applies the
// transformations and shows it, or the error image when that fails.
package u4;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import G4.o_2;

public final class E_2 {
    private final Context context;
    private final ExecutorService executor = Executors.newFixedThreadPool(2);
    private final Handler main = new Handler(Looper.getMainLooper());

    private E_2(Context context) {
        this.context = context;
    }

    public static E_2 a(Context context) {
        return new E_2(context);
    }

    public void a(o_2 request) {
        if (request.d == null) return;
        ImageView view = request.d.view;
        view.setTag(request);
        if (request.t != null) view.setImageDrawable(request.t.invoke(request.context));
        executor.execute(() -> {
            Drawable result = null;
            try {
                Bitmap bitmap = decode(request.c);
                if (bitmap != null) {
                    for (J4.a_2 transformation : request.transformations) bitmap = transformation.transform(bitmap);
                    result = new BitmapDrawable(context.getResources(), bitmap);
                }
            } catch (Exception ignored) {
                // The error image shows instead.
            }
            Drawable shown = result != null ? result : request.u != null ? request.u.invoke(request.context) : null;
            main.post(() -> {
                // A view bound again meanwhile keeps its newer request's image.
                if (view.getTag() == request && shown != null) view.setImageDrawable(shown);
            });
        });
    }

    private Bitmap decode(Object data) throws Exception {
        if (data instanceof Integer) return BitmapFactory.decodeResource(context.getResources(), (Integer) data);
        if (!(data instanceof String)) return null;
        HttpURLConnection connection = (HttpURLConnection) new URL((String) data).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return BitmapFactory.decodeStream(in);
        } finally {
            connection.disconnect();
        }
    }
}
