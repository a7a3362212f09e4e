/*
 * Holds twenty-one network configs and chooses which of them feed an adapter for a given ad unit
 * and placement. The fields are filled from outside. createAdapter first switches on the unit to
 * pick that unit's configs, then on the placement ordinal to pick the adapter class, which takes
 * one, two or three configs. Combinations without a branch yield null rather than throwing, so
 * callers must handle a null adapter.
 */
package app.ads.mediation;

import loader.AdLoader;

import ads.adapter2.AdLoadEvent;

import com.ixtenix.inventory.api.core.AdUnits;

import network.AdNetworkConfig;

import adapter.AdAdapter;

import adapter.DualSlotAdapter;

import adapter.NoSlotAdapter;

import adapter.SingleSlotAdapter;

import adapter.TripleSlotAdapter;

import placement.AdPlacementType;

public final class AdSlotSet {

    /**
     * Public and initially null. First to tenth are passed only as an adapter's first config,
     * eleventh to eighteenth as its second, and nineteenth to twenty-first appear only in the
     * ordinal 1 and 4 branches as the last config. A slot left null is handed to the adapter as
     * null.
     */
    public AdNetworkConfig firstSlot;
    public AdNetworkConfig secondSlot;
    public AdNetworkConfig thirdSlot;
    public AdNetworkConfig fourthSlot;
    public AdNetworkConfig fifthSlot;
    public AdNetworkConfig sixthSlot;
    public AdNetworkConfig seventhSlot;
    public AdNetworkConfig eighthSlot;
    public AdNetworkConfig ninthSlot;
    public AdNetworkConfig tenthSlot;
    public AdNetworkConfig eleventhSlot;
    public AdNetworkConfig twelfthSlot;
    public AdNetworkConfig thirteenthSlot;
    public AdNetworkConfig fourteenthSlot;
    public AdNetworkConfig fifteenthSlot;
    public AdNetworkConfig sixteenthSlot;
    public AdNetworkConfig seventeenthSlot;
    public AdNetworkConfig eighteenthSlot;
    public AdNetworkConfig nineteenthSlot;
    public AdNetworkConfig twentiethSlot;
    public AdNetworkConfig twentyFirstSlot;

    /**
     * Sets no slots; AdSlotSetFactory assigns every field after construction.
     */
    public AdSlotSet() {

    }

    // Picks the slot configs by ad unit and by the placement's ordinal; unknown combinations give null.
    public AdAdapter createAdapter(
            int adPlacement,
            AdUnits adUnit,
            AdLoadEvent event,
            AdLoader adLoader
    ) {
        // The outer switch is on the enum, so a null adUnit throws NullPointerException before any
        // placement check; each unit then has its own inner switch on the same ordinal.
        switch (adUnit) {
            // AUTO_ROLL and TALKING_TOM_3 share the same second and third configs, eleventhSlot
            // and nineteenthSlot, and differ only in the first.
            case AUTO_ROLL:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    // Ordinal 0 uses only the unit's first config.
                    case 0:
                        return new NoSlotAdapter(event, adUnit, firstSlot, adLoader);
                    // Ordinal 1 passes all three of the unit's configs in order.
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, firstSlot, eleventhSlot,
                                nineteenthSlot, adLoader);
                    // Ordinal 2 passes the first and second configs.
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, firstSlot, eleventhSlot, adLoader);
                    // Ordinals 3 and 4 build the same adapter class but differ in the second
                    // config and the trailing int: 3 pairs the second config with 1, and 4 pairs
                    // the third config with 0.
                    case 3:
                        return new DualSlotAdapter(event, adUnit, firstSlot, eleventhSlot, adLoader, 1);
                    case 4:
                        return new DualSlotAdapter(event, adUnit, firstSlot, nineteenthSlot, adLoader, 0);
                    default:
                        return null;
                }
            // Same shape as AUTO_ROLL, using secondSlot, twelfthSlot and twentiethSlot.
            case AUTO_ROLL_NEWS:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, secondSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, secondSlot, twelfthSlot,
                                twentiethSlot, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, secondSlot, twelfthSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, secondSlot, twelfthSlot, adLoader, 1);
                    case 4:
                        return new DualSlotAdapter(event, adUnit, secondSlot, twentiethSlot, adLoader, 0);
                    default:
                        return null;
                }
            // Same shape, using sixthSlot, fourteenthSlot and twentyFirstSlot; only AUTO_ROLL,
            // AUTO_ROLL_NEWS, FURRY_FIGHT and TALKING_TOM_3 have an ordinal 4 branch.
            case FURRY_FIGHT:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, sixthSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, sixthSlot, fourteenthSlot,
                                twentyFirstSlot, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, sixthSlot, fourteenthSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, sixthSlot, fourteenthSlot, adLoader, 1);
                    case 4:
                        return new DualSlotAdapter(event, adUnit, sixthSlot, twentyFirstSlot, adLoader, 0);
                    default:
                        return null;
                }
            // CLASSICS reads no field: every adapter gets null for all its configs, and ordinal 4
            // falls to the default null.
            case CLASSICS:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, null, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, null, null,
                                null, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, null, null, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, null, null, adLoader, 1);
                    default:
                        return null;
                }
            // AGENT_ANGELA, COPYCAT, TEMPLATE, TALKING_TOM, DEFAULT_AUTO_NEWS and TALKING_TOM_2
            // have no third config, so TripleSlotAdapter gets null last and ordinal 4 returns
            // null.
            case AGENT_ANGELA:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, eighthSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, eighthSlot, sixteenthSlot,
                                null, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, eighthSlot, sixteenthSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, eighthSlot, sixteenthSlot, adLoader, 1);
                    default:
                        return null;
                }
            // Same shape as AGENT_ANGELA, using ninthSlot and seventeenthSlot.
            case COPYCAT:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, ninthSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, ninthSlot, seventeenthSlot,
                                null, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, ninthSlot, seventeenthSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, ninthSlot, seventeenthSlot, adLoader, 1);
                    default:
                        return null;
                }
            // Same shape, using seventhSlot and fifteenthSlot.
            case TEMPLATE:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, seventhSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, seventhSlot, fifteenthSlot,
                                null, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, seventhSlot, fifteenthSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, seventhSlot, fifteenthSlot, adLoader, 1);
                    default:
                        return null;
                }
            // These two units share one branch and therefore thirdSlot and thirteenthSlot for
            // ordinals 1 to 3; only ordinal 0 tells them apart. Example: TALKING_TOM with ordinal
            // 0 gets fourthSlot, but with ordinal 2 it gets thirdSlot and thirteenthSlot, exactly
            // as DEFAULT_AUTO_NEWS does.
            case TALKING_TOM:
            case DEFAULT_AUTO_NEWS:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        // fourthSlot is read nowhere else, so it affects only TALKING_TOM at
                        // ordinal 0.
                        return new NoSlotAdapter(
                                event,
                                adUnit,
                                adUnit == AdUnits.DEFAULT_AUTO_NEWS ? thirdSlot : fourthSlot,
                                adLoader
                        );
                    case 1:
                        return new TripleSlotAdapter(
                                event,
                                adUnit,
                                thirdSlot,
                                thirteenthSlot,
                                null,
                                adLoader
                        );
                    case 2:
                        return new SingleSlotAdapter(
                                event,
                                adUnit,
                                thirdSlot,
                                thirteenthSlot,
                                adLoader
                        );
                    case 3:
                        return new DualSlotAdapter(
                                event,
                                adUnit,
                                thirdSlot,
                                thirteenthSlot,
                                adLoader,
                                1
                        );
                    default:
                        return null;
                }
            // Same shape as AGENT_ANGELA, using tenthSlot and eighteenthSlot.
            case TALKING_TOM_2:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, tenthSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, tenthSlot, eighteenthSlot,
                                null, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, tenthSlot, eighteenthSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, tenthSlot, eighteenthSlot, adLoader, 1);
                    default:
                        return null;
                }
            // Uses fifthSlot as its own first config and AUTO_ROLL's second and third configs, so
            // changing eleventhSlot or nineteenthSlot affects both units.
            case TALKING_TOM_3:
                switch (AdPlacementType.ordinalOf(adPlacement)) {
                    case 0:
                        return new NoSlotAdapter(event, adUnit, fifthSlot, adLoader);
                    case 1:
                        return new TripleSlotAdapter(event, adUnit, fifthSlot, eleventhSlot,
                                nineteenthSlot, adLoader);
                    case 2:
                        return new SingleSlotAdapter(event, adUnit, fifthSlot, eleventhSlot, adLoader);
                    case 3:
                        return new DualSlotAdapter(event, adUnit, fifthSlot, eleventhSlot, adLoader, 1);
                    case 4:
                        return new DualSlotAdapter(event, adUnit, fifthSlot, nineteenthSlot, adLoader, 0);
                    default:
                        return null;
                }
            // Any other AdUnits value gets no adapter.
            default:
                return null;
        }
    }
}
