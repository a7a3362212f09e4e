/*
 * Maps an integer kind to one of four map-based parsers and runs it against the stored map on
 * every invoke call, returning the parsed object. Kinds 0 to 15 alternate between AdUnitConfig2
 * (even) and AdTargeting (odd). Kinds 16 to 18 read a RequestConfig, and 19 to 25 mix the first
 * two again. Kind 26 and above, and every negative kind, fall to PlacementConfig. Nothing is
 * cached, so repeated calls parse again.
 */
package admob.adapter;

import java.util.Map;

import config.adunit.AdUnitConfig2;
import config.placement.PlacementConfig;
import config.placement.PlacementConfigFactory;
import config.request.RequestConfig;
import config.request.RequestConfigFactory;
import config.targeting.AdTargeting;

// Builds a config object from the map; the kind selects which config type.
public final class ServiceFactoryProvider implements aq.a_2 {
    /**
     * Set once at construction and never range-checked. For example, kind 42 or kind -1 reaches
     * the default branch and yields a PlacementConfig.
     */
    public final int kind;
    /**
     * Handed unchanged to whichever fromMap the kind selects. Because the reference is kept, each
     * invoke parses whatever the map holds at that moment.
     */
    public final Map args;

    public ServiceFactoryProvider(int kind, Map map) {
        this.kind = kind;
        this.args = map;
    }

    @Override
    public final Object invoke() {
        // Worked cases: kind 6 is even and below 16, so it gives AdUnitConfig2. Kind 7 gives
        // AdTargeting and kind 17 gives a RequestConfig. Kind 19 is odd but still gives
        // AdUnitConfig2.
        switch (kind) {
            // Many labels share each parser. Changing what one kind returns means touching only
            // its own label, while changing a parser's behaviour affects every label that calls
            // it.
            case 0: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            // Odd kinds up to 15 parse AdTargeting from the same map.
            case 1: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 2: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 3: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 4: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 5: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 6: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 7: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 8: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 9: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 10: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 11: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 12: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 13: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 14: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 15: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            // Kinds 16 through 18 are the only ones that build a RequestConfig.
            case 16: {
                RequestConfigFactory factory = RequestConfig.factory;
                return RequestConfigFactory.fromMap(this.args);
            }
            case 17: {
                RequestConfigFactory factory = RequestConfig.factory;
                return RequestConfigFactory.fromMap(this.args);
            }
            case 18: {
                RequestConfigFactory factory = RequestConfig.factory;
                return RequestConfigFactory.fromMap(this.args);
            }
            // The even/odd alternation breaks here: 19 and 20 both give AdUnitConfig2. From 21 to
            // 25 it alternates again, starting with AdTargeting at 21.
            case 19: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 20: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 21: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 22: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 23: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            case 24: {
                AdUnitConfig2.Companion companion = AdUnitConfig2.companion;
                return AdUnitConfig2.Companion.fromMap(this.args);
            }
            case 25: {
                AdTargeting.Companion companion = AdTargeting.companion;
                return AdTargeting.Companion.fromMap(this.args);
            }
            // Kinds 26 to 28 return the same PlacementConfig parse as the default branch, so
            // removing these labels would leave their results unchanged.
            case 26: {
                PlacementConfigFactory factory = PlacementConfig.factory;
                return PlacementConfigFactory.fromMap(this.args);
            }
            case 27: {
                PlacementConfigFactory factory = PlacementConfig.factory;
                return PlacementConfigFactory.fromMap(this.args);
            }
            case 28: {
                PlacementConfigFactory factory = PlacementConfig.factory;
                return PlacementConfigFactory.fromMap(this.args);
            }
            // Catches every kind not listed above, including negatives and anything above 28.
            default: {
                PlacementConfigFactory factory = PlacementConfig.factory;
                return PlacementConfigFactory.fromMap(this.args);
            }
        }
    }
}
