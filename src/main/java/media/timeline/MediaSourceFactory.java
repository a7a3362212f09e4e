/*
 * Builds a MediaSource from a MediaItem after configuration through methods that each return a
 * MediaSourceFactory. This lets the DRM, load-error, subtitle, GOP-parsing and
 * CmcdConfigurationFactory settings be chained. The interface does not require the returned
 * factory to be the same instance.
 */
package media.timeline;

import common.MediaItem;

import drm.DrmSessionManagerProvider;

import text.SubtitleParserFactory;

import upstream.CmcdConfigurationFactory;
import upstream.LoadErrorHandlingPolicy;

public interface MediaSourceFactory {
    MediaSource createMediaSource(MediaItem mediaItem);

    MediaSourceFactory experimentalParseSubtitlesDuringExtraction(boolean parseSubtitlesDuringExtraction);

    MediaSourceFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int codecsToParseWithinGopSampleDependencies);

    MediaSourceFactory setCmcdConfigurationFactory(CmcdConfigurationFactory factory);

    MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider provider);

    MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy);

    MediaSourceFactory setSubtitleParserFactory(SubtitleParserFactory factory);
}
