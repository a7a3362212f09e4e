/*
 * Adapts a SurfaceHolder into a Consumer that forwards the holder's current surface to a VAST
 * surface listener. Kind 0 treats the argument as an OnSurfaceAvailableListener, and any other
 * kind treats it as an OnSurfaceDestroyedListener. Both branches do nothing when the holder has no
 * surface.
 */
package app.video2;

import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.smaato.sdk.core.util.fi.Consumer;
import com.smaato.sdk.video.vast.widget.VastSurfaceHolder;

public final class SurfaceEventConsumer implements Consumer {
    public final int kind;
    public final SurfaceHolder holder;

    public SurfaceEventConsumer(SurfaceHolder holder, int i) {
        this.kind = i;
        this.holder = holder;
    }

    @Override
    public final void accept(Object obj) {
        switch (this.kind) {
            case 0:
                // The cast throws ClassCastException if the listener passed does not match kind.
                VastSurfaceHolder.OnSurfaceAvailableListener availableListener = (VastSurfaceHolder.OnSurfaceAvailableListener) obj;
                Surface surface = this.holder.getSurface();
                if (surface != null) {
                    // The size comes from the frame rectangle; for example, a frame from (0,0) to
                    // (1280,720) reports 1280 by 720.
                    Rect surfaceFrame = this.holder.getSurfaceFrame();
                    availableListener.onSurfaceAvailable(surface, surfaceFrame.width(), surfaceFrame.height());
                }
                return;
            default:
                VastSurfaceHolder.OnSurfaceDestroyedListener destroyedListener = (VastSurfaceHolder.OnSurfaceDestroyedListener) obj;
                Surface destroyedSurface = this.holder.getSurface();
                if (destroyedSurface != null) {
                    destroyedListener.onSurfaceDestroyed(destroyedSurface);
                }
                return;
        }
    }
}
