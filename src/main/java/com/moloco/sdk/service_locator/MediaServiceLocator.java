/*
 * Lazily holds a media renderer and a second media service, both built by the shared
 * ServiceFactory, with a typed getter for the renderer.
 */
package com.moloco.sdk.service_locator;

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.MediaRenderer;

import kotlin.LazyKt;

import kotlin.Lazy;

public abstract class MediaServiceLocator {
    public static final Lazy mediaRenderer = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(26));
    public static final Lazy secondaryMedia = LazyKt.lazy(new com.moloco.sdk.internal.services.encryption.ServiceFactory(27));

    public static MediaRenderer getMediaRenderer() {
        return (MediaRenderer) mediaRenderer.getValue();
    }
}
