/*
 * Builds fixed provider entries for each ad type as JSON-like strings and appends them to a
 * caller's provider list. shouldAddHardcodedS2SProviders is the gate that decides whether this
 * should happen at all. addHardcodedS2SProviders changes the given list in place and returns the
 * same list.
 */
package com.ixtenix.inventory.utils.s2s;

import android.content.Context;

import com.ixtenix.inventory.interfaces.O7AdType;
import com.ixtenix.inventory.utils.preferences.AdsPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class S2SDebugSettings {

    /**
     * Joins the pieces by plain concatenation with no escaping. Path is placed inside the "sP"
     * brackets and aps inside the "p" braces, so each must already be a valid JSON fragment. Empty
     * strings yield "sP":[] and "p":{}.
     */
    private String convertS2SToFullJson(String id, String providerId, String templateName, String path,
                                         String aps) {
        return "hardcoded-" + id + ":{\"d\":{\"iT\":\"s2s\", \"sP\":[" + path
                + "], \"iD\":{\"pI\":\"" + providerId + "\",\"tN\":\"" + templateName + "\"}}, \"p\":{" + aps
                + "}}";
    }

    public List<String> addHardcodedS2SProvider(List<String> adProviders, O7AdType adType) {

        List<String> hardcodedS2SProviders = new ArrayList<>();

        // Ad types without a case add nothing here and end up with only the NoFill entry.
        switch (adType) {
            case BANNER:
                hardcodedS2SProviders.add(convertS2SToFullJson("s2s:smaato", "s2s:smaato", "setup.banner-smaato.27.html", "", "\"adSpace\":0,\"pub\":\"0\""));
                break;
            case INTERSTITIAL:
                hardcodedS2SProviders.add(convertS2SToFullJson("s2s:superawesome", "s2s:superawesome", "setup.interstitial-superawesome.5.html", "", ""));
                hardcodedS2SProviders.add(convertS2SToFullJson("s2s:smaato", "s2s:smaato", "setup.interstitial-smaato.27.html", "", "\"adSpace\":0,\"pub\":\"0\""));
                break;
            case REWARDED:
                hardcodedS2SProviders.add(convertS2SToFullJson("s2s:smartstream_13plus", "s2s:smartstream_13plus", "setup.clip-smartstream_13plus.9.html", "", "\"DE\":\"prec0-0%3D4621\",\"CH\":\"prec0-0%3D4631\",\"AT\":\"prec0-0%3D4627\",\"category\":\"13plus\""));
                hardcodedS2SProviders.add(convertS2SToFullJson("s2s:smaato", "s2s:smaato", "setup.clip-smaato.27.html", "", "\"adSpace\":0,\"pub\":\"0\""));
                break;
            default:
                break;
        }

        // Always add a NoFill provider
        hardcodedS2SProviders.add(convertS2SToFullJson("NoFill", "nofill", "nofill", "", ""));

        // Entries already in the list, compared by string equality, are skipped, so repeated calls
        // add no duplicates. The passed list must be mutable.
        for (String provider : hardcodedS2SProviders) {
            if (!adProviders.contains(provider)) {
                adProviders.add(provider);
            }
        }
        return adProviders;
    }

    public boolean shouldAddHardcodedS2SProviders(Context context, boolean enabled) {
        // Short-circuits, so the preference is not read at all when enabled is false.
        return enabled && AdsPreferenceUtil.isAdsPreferenceChecked(context, "useHardcodedS2SProviders");
    }
}
