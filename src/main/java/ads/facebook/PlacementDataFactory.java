/*
 * Defers parsing of a parameter map until invoke is called, then hands the map to one of eight
 * companion fromMap parsers chosen by a fixed index. Both index and map are stored at construction
 * and read on every call; nothing is cached, so each invoke parses again. The result comes back as
 * Object, so a caller must know which type its index yields before casting it.
 */
package ads.facebook;

import kotlin.jvm.functions.Function0;

import app.facebook.payload.FacebookPayloadData;

import app.facebook.payload.FacebookPayloadDataCompanion;

import com.ixtenix.inventory.navidad.adapters.facebook.data.FacebookPlacementData;
import com.ixtenix.inventory.navidad.adapters.fyber.placements.FyberPlacementData;
import com.ixtenix.inventory.navidad.adapters.inmobi.placements.InmobiPlacementData;
import com.ixtenix.inventory.navidad.adapters.dorlebex.data.DorlebexPlacementData;

import targeting.AdTargeting;

import units.AdUnitConfig2;

import java.util.Map;

import placement.PlacementConfig;
import placement.PlacementConfigCompanion;

/**
 * As a Function0 it takes no arguments at call time; any exception a parser throws surfaces from
 * invoke, not from the constructor.
 */
public final class PlacementDataFactory implements Function0 {

    /**
     * Picks the parser. 0 and 4 use FacebookPayloadData. 1 to 3, 5 and 6 use
     * FacebookPlacementData. 7 to 9 use FyberPlacementData, 10 to 17 InmobiPlacementData and 18 to
     * 20 DorlebexPlacementData. 21 to 23 use PlacementConfig. 24, 26 and 28 use AdUnitConfig2. 25, 27
     * and every other value use AdTargeting.
     */
    public final int index;

    /**
     * Kept as the caller's reference, not copied, so changes made to that map before invoke are
     * what the parser sees.
     */
    public final Map params;

    /**
     * Neither argument is checked; an index outside 0 to 28 is accepted and later takes the
     * default branch.
     */
    public PlacementDataFactory(int index, Map params) {
        this.index = index;
        this.params = params;
    }


    @Override
    public final Object invoke() {
        // Cases that share a parser are listed one by one rather than grouped, so moving a single
        // index to another parser means editing just that case.
        switch (index) {
            // Case 0 has no braces; its locals are named companion and params, so they do not
            // clash with the params2 locals the braced cases declare.
            case 0:
                FacebookPayloadDataCompanion companion = FacebookPayloadData.Companion;
                Map params = this.params;
                companion.getClass();

                // fromMap is called statically on FacebookPayloadDataCompanion, the same call case
                // 4 makes.
                return FacebookPayloadDataCompanion.fromMap(params);
            // The braces give each case its own scope; Java switch cases otherwise share one, so
            // the repeated facebookPlacementData and params2 declarations in cases 2 and 3 would
            // not compile without them.
            case 1:
                {
                    FacebookPlacementData.Companion facebookPlacementData = FacebookPlacementData.Companion;
                    Map params2 = this.params;
                    facebookPlacementData.getClass();

                    return FacebookPlacementData.Companion.fromMap(params2);
                }
            case 2:
                {
                    FacebookPlacementData.Companion facebookPlacementData = FacebookPlacementData.Companion;
                    Map params2 = this.params;
                    facebookPlacementData.getClass();

                    return FacebookPlacementData.Companion.fromMap(params2);
                }
            case 3:
                {
                    FacebookPlacementData.Companion facebookPlacementData = FacebookPlacementData.Companion;
                    Map params2 = this.params;
                    facebookPlacementData.getClass();

                    return FacebookPlacementData.Companion.fromMap(params2);
                }
            // Index 4 goes back to the payload parser used by 0, breaking the run 1 to 6 that
            // otherwise uses FacebookPlacementData; for example 3 and 5 share a parser but 4
            // between them does not.
            case 4:
                {
                    FacebookPayloadDataCompanion facebookPayloadDataCompanion = FacebookPayloadData.Companion;
                    Map params2 = this.params;
                    facebookPayloadDataCompanion.getClass();

                    return FacebookPayloadDataCompanion.fromMap(params2);
                }
            // 5 and 6 resume FacebookPlacementData after the break at 4.
            case 5:
                {
                    FacebookPlacementData.Companion facebookPlacementData = FacebookPlacementData.Companion;
                    Map params2 = this.params;
                    facebookPlacementData.getClass();

                    return FacebookPlacementData.Companion.fromMap(params2);
                }
            case 6:
                {
                    FacebookPlacementData.Companion facebookPlacementData = FacebookPlacementData.Companion;
                    Map params2 = this.params;
                    facebookPlacementData.getClass();

                    return FacebookPlacementData.Companion.fromMap(params2);
                }
            // 7 to 9 form a contiguous run on FyberPlacementData, so indexes 8 and 9 yield the
            // same result type as 7.
            case 7:
                {
                    FyberPlacementData.Companion fyberPlacementData = FyberPlacementData.Companion;
                    Map params2 = this.params;
                    fyberPlacementData.getClass();

                    return FyberPlacementData.Companion.fromMap(params2);
                }
            case 8:
                {
                    FyberPlacementData.Companion fyberPlacementData = FyberPlacementData.Companion;
                    Map params2 = this.params;
                    fyberPlacementData.getClass();

                    return FyberPlacementData.Companion.fromMap(params2);
                }
            case 9:
                {
                    FyberPlacementData.Companion fyberPlacementData = FyberPlacementData.Companion;
                    Map params2 = this.params;
                    fyberPlacementData.getClass();

                    return FyberPlacementData.Companion.fromMap(params2);
                }
            // Eight indexes, 10 to 17, parse with InmobiPlacementData; a map built for any of them
            // is read the same way.
            case 10:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 11:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 12:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 13:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 14:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 15:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 16:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            case 17:
                {
                    InmobiPlacementData.Companion inmobiPlacementData = InmobiPlacementData.Companion;
                    Map params2 = this.params;
                    inmobiPlacementData.getClass();

                    return InmobiPlacementData.Companion.fromMap(params2);
                }
            // 18 to 20 use DorlebexPlacementData, the last single-parser run before the
            // configuration types.
            case 18:
                {
                    DorlebexPlacementData.Companion dorlebexPlacementData = DorlebexPlacementData.Companion;
                    Map params2 = this.params;
                    dorlebexPlacementData.getClass();

                    return DorlebexPlacementData.Companion.fromMap(params2);
                }
            case 19:
                {
                    DorlebexPlacementData.Companion dorlebexPlacementData = DorlebexPlacementData.Companion;
                    Map params2 = this.params;
                    dorlebexPlacementData.getClass();

                    return DorlebexPlacementData.Companion.fromMap(params2);
                }
            case 20:
                {
                    DorlebexPlacementData.Companion dorlebexPlacementData = DorlebexPlacementData.Companion;
                    Map params2 = this.params;
                    dorlebexPlacementData.getClass();

                    return DorlebexPlacementData.Companion.fromMap(params2);
                }
            // Unlike cases 1 to 20, which call fromMap through a nested Companion class, this
            // parser is a static method on the separate PlacementConfigCompanion class, as in
            // cases 0 and 4.
            case 21:
                {
                    PlacementConfigCompanion placementConfig = PlacementConfig.Companion;
                    Map params2 = this.params;
                    placementConfig.getClass();

                    // Indexes 21 to 23 all yield the result of this one static call.
                    return PlacementConfigCompanion.fromMap(params2);
                }
            case 22:
                {
                    PlacementConfigCompanion placementConfig = PlacementConfig.Companion;
                    Map params2 = this.params;
                    placementConfig.getClass();

                    return PlacementConfigCompanion.fromMap(params2);
                }
            case 23:
                {
                    PlacementConfigCompanion placementConfig = PlacementConfig.Companion;
                    Map params2 = this.params;
                    placementConfig.getClass();

                    return PlacementConfigCompanion.fromMap(params2);
                }
            // From 24 on the two remaining parsers alternate: even indexes 24, 26 and 28 use
            // AdUnitConfig2, odd 25 and 27 use AdTargeting.
            case 24:
                {
                    AdUnitConfig2.Companion adUnitConfig = AdUnitConfig2.Companion;
                    Map params2 = this.params;
                    adUnitConfig.getClass();

                    return AdUnitConfig2.Companion.fromMap(params2);
                }
            // Case 25 returns the same type as default, so an unknown index and 25 cannot be told
            // apart by result type.
            case 25:
                {
                    AdTargeting.Companion adTargeting = AdTargeting.Companion;
                    Map params2 = this.params;
                    adTargeting.getClass();

                    return AdTargeting.Companion.fromMap(params2);
                }
            case 26:
                {
                    AdUnitConfig2.Companion adUnitConfig = AdUnitConfig2.Companion;
                    Map params2 = this.params;
                    adUnitConfig.getClass();

                    return AdUnitConfig2.Companion.fromMap(params2);
                }
            case 27:
                {
                    AdTargeting.Companion adTargeting = AdTargeting.Companion;
                    Map params2 = this.params;
                    adTargeting.getClass();

                    return AdTargeting.Companion.fromMap(params2);
                }
            // 28 is the highest index with its own case; 29 and above fall through to default.
            case 28:
                {
                    AdUnitConfig2.Companion adUnitConfig = AdUnitConfig2.Companion;
                    Map params2 = this.params;
                    adUnitConfig.getClass();

                    return AdUnitConfig2.Companion.fromMap(params2);
                }
            // Reached by any index not listed, such as -1 or 29; it parses with AdTargeting rather
            // than throwing, so a mistyped index yields an object of an unexpected type instead of
            // an error.
            default:
                {
                    AdTargeting.Companion adTargeting = AdTargeting.Companion;
                    Map params2 = this.params;
                    adTargeting.getClass();

                    // The returned object is whatever fromMap produces for params, with no further
                    // checks here.
                    return AdTargeting.Companion.fromMap(params2);
                }
        }
    }

}
