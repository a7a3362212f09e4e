package media.timeline;

import common.MediaItem;

import drm.DrmSessionManagerProvider;

import text.SubtitleParserFactory;

import upstream.CmcdConfigurationFactory;
import upstream.LoadErrorHandlingPolicy;

/**
 * Setters return a MediaSourceFactory, so calls can be chained before createMediaSource.
 */
public interface MediaSourceFactory {
    MediaSource createMediaSource(MediaItem mediaItem);

    MediaSourceFactory experimentalParseSubtitlesDuringExtraction(boolean z);

    MediaSourceFactory experimentalSetCodecsToParseWithinGopSampleDependencies(int i);

    MediaSourceFactory setCmcdConfigurationFactory(CmcdConfigurationFactory factory);

    MediaSourceFactory setDrmSessionManagerProvider(DrmSessionManagerProvider provider);

    MediaSourceFactory setLoadErrorHandlingPolicy(LoadErrorHandlingPolicy policy);

    MediaSourceFactory setSubtitleParserFactory(SubtitleParserFactory factory);
}
