/*
 * Builds hardcoded server-to-server provider entries for a debug setting and merges them into a
 * caller's list of provider lines. addHardcodedS2SProvider picks entries by ad type, renders each
 * as a text line through convertS2SToFullJson, and appends only the lines the list lacks.
 * shouldAddHardcodedS2SProviders gates all of this on a caller flag and a stored ads preference.
 */
package com.ixtenix.ads.utils.s2s;

import android.content.Context;

import com.ixtenix.ads.interfaces.O7AdType;
import com.ixtenix.ads.utils.preferences.AdsPreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class S2SDebugSettings {

    /**
     * The result is "hardcoded-" plus xmlName and a colon, followed by a JSON object. Arguments
     * are spliced in unescaped, so comment must already be a valid array body and metaData a valid
     * object body. Empty strings give [] and {}, as in the NoFill entry.
     */
    private String convertS2SToFullJson(String xmlName, String s2s, String html, String comment, String metaData) {
        return "hardcoded-" + xmlName + ":{\"d\":{"
                + "\"iT\":\"s2s\""
                + ", \"sP\":[" + comment + "]"
                + ", \"iD\":{\"pI\":\"" + s2s + "\",\"tN\":\"" + html + "\"}"
                + "}, \"p\":{" + metaData + "}}";
    }

    /**
     * Mutates and returns the given list. Duplicates are avoided by exact string match, so a
     * second call adds nothing. Example: REWARDED appends two provider lines plus the NoFill line,
     * while a type not listed in the switch gets only NoFill.
     */
    public List<String> addHardcodedS2SProvider(List<String> s2sLines, O7AdType type) {
        List<String> hardcodedLines = new ArrayList<String>();
        switch (type) {
            case INTERSTITIAL:
                hardcodedLines.add(convertS2SToFullJson("s2s:superawesome",
                        "s2s:superawesome",
                        "setup.interstitial-superawesome.5.html",
                        "",
                        ""));
                hardcodedLines.add(convertS2SToFullJson("s2s:smaato",
                        "s2s:smaato",
                        "setup.interstitial-smaato.27.html",
                        "",
                        "\"adSpace\":0,\"pub\":\"0\""));
                break;
            case REWARDED:
                hardcodedLines.add(convertS2SToFullJson("s2s:smartstream_13plus",
                        "s2s:smartstream_13plus",
                        "setup.clip-smartstream_13plus.9.html",
                        "",
                        "\"DE\":\"prec0-0%3D4621\",\"CH\":\"prec0-0%3D4631\",\"AT\":\"prec0-0%3D4627\",\"category\":\"13plus\""));
                hardcodedLines.add(convertS2SToFullJson("s2s:smaato",
                        "s2s:smaato",
                        "setup.clip-smaato.27.html",
                        "",
                        "\"adSpace\":0,\"pub\":\"0\""));
                break;
            case BANNER:
                hardcodedLines.add(convertS2SToFullJson("s2s:smaato",
                        "s2s:smaato",
                        "setup.banner-smaato.27.html",
                        "",
                        "\"adSpace\":0,\"pub\":\"0\""));
                break;
        }
        // Added for every type, after the type-specific entries.
        hardcodedLines.add(convertS2SToFullJson("NoFill", "nofill", "nofill", "", ""));
        for (String line : hardcodedLines) {
            if (!s2sLines.contains(line)) {
                s2sLines.add(line);
            }
        }
        return s2sLines;
    }

    public boolean shouldAddHardcodedS2SProviders(Context context, boolean result){
        // result is checked first, so the preference is read only when result is true.
        if ((result && AdsPreferenceUtil.isAdsPreferenceChecked(context, "useHardcodedS2SProviders"))) {
            return true;
        }
        return false;
    }

}
