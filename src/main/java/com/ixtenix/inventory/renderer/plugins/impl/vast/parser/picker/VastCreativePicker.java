/*
 * Chooses what to play from a parsed VastResponse. pickVastMediaConfigFromVastResponse builds one
 * VastMediaConfig for each media file of every linear creative across all inline ads, sorts them
 * with CreativeSizeComparator and takes the first that passes isMediaConfigValid. It then gathers
 * companions from all ads the same way, sorts them with the same comparator and attaches the first
 * valid one to the chosen config. When no media config fits, the result is null; when no companion
 * fits, the config is returned without one.
 */
package com.ixtenix.inventory.renderer.plugins.impl.vast.parser.picker;

import android.content.Context;
import android.text.TextUtils;

import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastAd;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastCompanion;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastCreative;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastInline;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastLinear;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastMediaFile;
import com.ixtenix.inventory.renderer.plugins.impl.vast.parser.model.VastResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VastCreativePicker {

    private Logger log = LoggerFactory.getLogger("O7InvRen");

    /**
     * One comparator instance, built from the Context, orders both media configs and companions.
     */
    private CreativeSizeComparator creativeSizeComparator;


    public VastCreativePicker(final Context context) {
        this.creativeSizeComparator = new CreativeSizeComparator(context);
    }

    /**
     * Companions are collected from every creative of every ad, not only from the ad whose media
     * file is picked, so the attached companion may come from a different ad.
     */
    private List<VastCompanion> createVastCompanionCandidates(final VastResponse vastResponse) {
        final List<VastCompanion> vastCompanionCandidates = new ArrayList<>();

        for (VastAd vastAd : vastResponse.getAds()) {

            final List<VastCreative> vastCreatives = vastAd.getVastInline().getCreatives();
            for (VastCreative vastCreative : vastCreatives) {

                final List<VastCompanion> companions = vastCreative.getCompanionAds();
                vastCompanionCandidates.addAll(companions);
            }
        }

        return vastCompanionCandidates;
    }

    private List<VastMediaConfig> createVastMediaCandidates(final VastResponse vastResponse) {
        final List<VastMediaConfig> vastMediaConfigCandidates = new ArrayList<>();
        // Copy of the root-level error URLs, used as the start of each ad's error list.
        final List<String> globalErrorUrls = new ArrayList<>(vastResponse.getErrorUrls());

        for (VastAd vastAd : vastResponse.getAds()) {

            final VastInline vastInline = vastAd.getVastInline();
            // Fresh copies are made for each ad, so all media configs of one ad share one
            // impression list and one error list, and nothing carries over to other ads. For
            // example, root errors [r] and inline errors [a] give [r, a] for every media file of
            // that ad.
            final List<String> impressionUrls = new ArrayList<>(vastInline.getImpressionUrls());
            // merge error urls from global and from this inline
            final List<String> errorUrls = new ArrayList<>(globalErrorUrls);
            errorUrls.addAll(vastInline.getErrorUrls());

            for (VastCreative vastCreative : vastInline.getCreatives()) {

                final VastLinear linear = vastCreative.getLinear();

                // Creatives without a linear part produce no candidates.
                if (linear == null) {
                    continue;
                }

                final List<VastMediaFile> mediaFiles = linear.getMediaFiles();
                for (VastMediaFile mediaFile : mediaFiles) {

                    // One candidate per media file. The linear's icon, click and tracking data are
                    // the same objects for every file of that linear, and the duration is parsed
                    // again for each file. For example, one ad whose linear holds three media
                    // files yields three candidates.
                    final VastMediaConfig mediaConfig = new VastMediaConfig(
                            errorUrls,
                            impressionUrls,
                            linear.getIcon(),
                            durationStringToSeconds(linear.getDuration()),
                            mediaFile,
                            linear.getClickThroughUrl(),
                            linear.getClickTrackingUrls(),
                            linear.getTrackingEventUrls()
                    );

                    vastMediaConfigCandidates.add(mediaConfig);
                }
            }
        }

        return vastMediaConfigCandidates;
    }

    /**
     * Groups are weighted from the right by powers of 60. For example, "00:01:30" gives 30*1 +
     * 1*60 + 0*3600 = 90. "2:05" gives 125. A null duration throws; a group like "15.500" is
     * truncated to whole seconds.
     */
    private int durationStringToSeconds(final String duration) {
        // duration is of structure 00:00:00 where first group is hours,
        // second group is minutes and third group is seconds
        int seconds = 0;

        String[] splitDuration = duration.split(":");
        // The loop walks the groups from the last one, so the rightmost group always has weight 1
        // whatever the number of groups. For "01:02:03", i=2 adds 3*1, i=1 adds 2*60 and i=0 adds
        // 1*3600, for a total of 3723.
        for (int i = splitDuration.length - 1; i >= 0; i--) {
            // Casting the parsed double drops any fraction, and a non-numeric group throws
            // NumberFormatException from Double.parseDouble.
            final int dimensionValue = (int) Double.parseDouble(splitDuration[i]);

            // will result in: 1 for seconds, 60 for minutes, and 3600 for hours
            final double multiplier = Math.pow(60, splitDuration.length - i - 1);

            seconds += (int) (multiplier * dimensionValue);
        }

        return seconds;
    }

    private boolean isMediaConfigValid(final VastMediaConfig mediaConfig) {

        // The checks run in this order, and the first failure logs its reason and rejects the
        // candidate. A valid config needs impression URLs, at least one tracking event, and a
        // media file with a non-empty URL.
        if (mediaConfig.getImpressionUrls().isEmpty()) {
            log.debug("impression urls empty");
            return false;
        }

        if(mediaConfig.getTrackingEventMap().isEmpty()) {
            log.debug("tracking event map empty");
            return false;
        }

        final VastMediaFile mediaFile = mediaConfig.getMediaFile(); // we can't display video ad if we have nothing to display
        if (mediaFile == null) {
            log.debug("media file null");
            return false;
        }

        // TextUtils.isEmpty treats both null and "" as empty.
        if (TextUtils.isEmpty(mediaFile.getUrl())) {
            log.debug("media file url null/empty");
            return false;
        }

        return true;
    }

    private boolean isVastCompanionValid(final VastCompanion vastCompanion) {
        // A companion needs at least one of the two resources plus a non-empty click-through URL.
        if (TextUtils.isEmpty(vastCompanion.getHtmlResource()) && TextUtils.isEmpty(vastCompanion.getStaticResource())) {
            log.debug("both static and html resources are empty/null");
            return false;
        }

        if (TextUtils.isEmpty(vastCompanion.getCompanionClickThroughUrl())) {
            log.debug("companion click through is empty/null");
            return false;
        }

        return true;
    }

    private VastCompanion pickVastCompanionFromCandidates(final List<VastCompanion> vastCompanionCandidates) {
        // The sort is done in place on a list the caller built fresh. The first valid entry in
        // comparator order wins, and null means none passed.
        Collections.sort(vastCompanionCandidates, creativeSizeComparator);
        for (VastCompanion vastCompanion : vastCompanionCandidates) {

            if (!isVastCompanionValid(vastCompanion)) {
                continue;
            }

            return vastCompanion;
        }

        return null;
    }

    private VastMediaConfig pickVastMediaConfigFromCandidates(final List<VastMediaConfig> vastMediaConfigCandidates) {
        Collections.sort(vastMediaConfigCandidates, creativeSizeComparator);
        // Ranking comes first and validity second, so a higher-ranked invalid media file does not
        // block a lower-ranked valid one.
        for (VastMediaConfig vastMediaConfig : vastMediaConfigCandidates) {

            if (!isMediaConfigValid(vastMediaConfig)) {
                continue;
            }

            return vastMediaConfig;
        }

        return null;
    }

    public VastMediaConfig pickVastMediaConfigFromVastResponse(final VastResponse vastResponse) {
        VastMediaConfig vastMediaConfigResult;

        final List<VastMediaConfig> vastMediaConfigCandidates = createVastMediaCandidates(vastResponse);
        // An empty list means no ad had a linear creative with media files.
        if (vastMediaConfigCandidates.isEmpty()) {
            log.debug("pickVastMediaConfigFromVastResponse - no media config candidates");
            return null;
        }

        final VastMediaConfig pickedVastMediaConfig = pickVastMediaConfigFromCandidates(vastMediaConfigCandidates);
        if (pickedVastMediaConfig == null) {
            log.debug("pickVastMediaConfigFromVastResponse - no suitable media config candidate");
            return null;
        }

        vastMediaConfigResult = pickedVastMediaConfig;

        // Companions are looked up only after a media config is chosen, and any companion failure
        // still returns that config.
        final List<VastCompanion> vastCompanionCandidates = createVastCompanionCandidates(vastResponse);
        if (vastCompanionCandidates.isEmpty()) {
            // no vast companion candidates is not terrible, just log
            log.debug("pickVastMediaConfigFromVastResponse - no vast companion candidates");
            return vastMediaConfigResult;
        }

        final VastCompanion pickedVastCompanion = pickVastCompanionFromCandidates(vastCompanionCandidates);
        if (pickedVastCompanion == null) {
            log.debug("pickVastMediaConfigFromVastResponse - no suitable vast companion candidate");
            return vastMediaConfigResult;
        }

        // setCompanion changes the picked config, which is the same object held in the candidate
        // list.
        vastMediaConfigResult.setCompanion(pickedVastCompanion);

        return vastMediaConfigResult;
    }
}
