/*
 * DefaultRenderersFactory that adds a given TextRenderer to the renderer list during the
 * video-renderer step. Both switch branches run the same steps, so type does not change the
 * result.
 */
package app.player3;

import android.content.Context;
import android.os.Handler;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.Renderer;
import androidx.media3.exoplayer.mediacodec.MediaCodecSelector;
import androidx.media3.exoplayer.text.TextRenderer;
import androidx.media3.exoplayer.video.VideoRendererEventListener;

import java.util.ArrayList;

public final class SubtitleRenderersFactory extends DefaultRenderersFactory {

    public final int type;
    public final TextRenderer textRenderer;

    public SubtitleRenderersFactory(Context context, TextRenderer textRenderer, int type) {
        super(context);
        this.type = type;
        this.textRenderer = textRenderer;
    }

    /**
     * The super call fills out first, so the given text renderer comes after all the default video
     * renderers in the same list.
     */
    @Override
    public final void buildVideoRenderers(Context context, int extensionRendererMode, MediaCodecSelector mediaCodecSelector, boolean enableDecoderFallback, Handler eventHandler, VideoRendererEventListener eventListener, long allowedVideoJoiningTimeMs, ArrayList<Renderer> out) {
        switch (type) {
            case 0 -> {
                super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
                out.add(textRenderer);
            }
            default -> {
                super.buildVideoRenderers(context, extensionRendererMode, mediaCodecSelector, enableDecoderFallback, eventHandler, eventListener, allowedVideoJoiningTimeMs, out);
                out.add(textRenderer);
            }
        }
    }
}
