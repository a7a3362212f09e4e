/*
 * Builds an AdSlotSet from twenty-one slot values plus one more value, each read by calling get()
 * on an e_2 field. The constructor only stores the twenty-two e_2 references, and nothing is read
 * until get() runs. get() fetches every value, casts it, and copies the slot values into a fresh
 * AdSlotSet under a fixed remapping of positions. Each call repeats the whole read, so no
 * AdSlotSet is shared between calls.
 */
package app.ads.mediation;

import Ml.c_2;

import Ml.e_2;

import app.rtb.NotificationSender;

import network.AdNetworkConfig;

public final class AdSlotSetFactory implements c_2 {

    /**
     * A field's name gives its constructor parameter position, not the AdSlotSet field its value
     * lands in; get() holds that mapping.
     */
    public final e_2 firstSlotProvider;
    public final e_2 secondSlotProvider;
    public final e_2 thirdSlotProvider;
    public final e_2 fourthSlotProvider;
    public final e_2 fifthSlotProvider;
    public final e_2 sixthSlotProvider;
    public final e_2 seventhSlotProvider;
    public final e_2 eighthSlotProvider;
    public final e_2 ninthSlotProvider;
    public final e_2 tenthSlotProvider;
    public final e_2 eleventhSlotProvider;
    public final e_2 twelfthSlotProvider;
    public final e_2 thirteenthSlotProvider;
    public final e_2 fourteenthSlotProvider;
    public final e_2 fifteenthSlotProvider;
    public final e_2 sixteenthSlotProvider;
    public final e_2 seventeenthSlotProvider;
    public final e_2 eighteenthSlotProvider;
    public final e_2 nineteenthSlotProvider;
    public final e_2 twentiethSlotProvider;
    public final e_2 twentyFirstSlotProvider;

    public final e_2 configProvider;

    /**
     * All twenty-two parameters have the same type, so the compiler cannot catch two swapped
     * arguments; a swap silently moves a config to another unit or placement in AdSlotSet.
     */
    public AdSlotSetFactory(e_2 firstSlotProvider, e_2 secondSlotProvider, e_2 thirdSlotProvider, e_2 fourthSlotProvider, e_2 fifthSlotProvider, e_2 sixthSlotProvider, e_2 seventhSlotProvider, e_2 eighthSlotProvider, e_2 ninthSlotProvider, e_2 tenthSlotProvider, e_2 eleventhSlotProvider, e_2 twelfthSlotProvider, e_2 thirteenthSlotProvider, e_2 fourteenthSlotProvider, e_2 fifteenthSlotProvider, e_2 sixteenthSlotProvider, e_2 seventeenthSlotProvider, e_2 eighteenthSlotProvider, e_2 nineteenthSlotProvider, e_2 twentiethSlotProvider, e_2 twentyFirstSlotProvider, e_2 configProvider) {
        this.firstSlotProvider = firstSlotProvider;
        this.secondSlotProvider = secondSlotProvider;
        this.thirdSlotProvider = thirdSlotProvider;
        this.fourthSlotProvider = fourthSlotProvider;
        this.fifthSlotProvider = fifthSlotProvider;
        this.sixthSlotProvider = sixthSlotProvider;
        this.seventhSlotProvider = seventhSlotProvider;
        this.eighthSlotProvider = eighthSlotProvider;
        this.ninthSlotProvider = ninthSlotProvider;
        this.tenthSlotProvider = tenthSlotProvider;
        this.eleventhSlotProvider = eleventhSlotProvider;
        this.twelfthSlotProvider = twelfthSlotProvider;
        this.thirteenthSlotProvider = thirteenthSlotProvider;
        this.fourteenthSlotProvider = fourteenthSlotProvider;
        this.fifteenthSlotProvider = fifteenthSlotProvider;
        this.sixteenthSlotProvider = sixteenthSlotProvider;
        this.seventeenthSlotProvider = seventeenthSlotProvider;
        this.eighteenthSlotProvider = eighteenthSlotProvider;
        this.nineteenthSlotProvider = nineteenthSlotProvider;
        this.twentiethSlotProvider = twentiethSlotProvider;
        this.twentyFirstSlotProvider = twentyFirstSlotProvider;
        this.configProvider = configProvider;
    }

    @Override
    public Object get() {
        // All values are fetched before the set is built. A value of another type makes its cast
        // throw ClassCastException, and nothing is returned; a null passes the cast and becomes a
        // null slot.
        AdNetworkConfig firstSlot = (AdNetworkConfig) firstSlotProvider.get();
        AdNetworkConfig secondSlot = (AdNetworkConfig) secondSlotProvider.get();
        AdNetworkConfig thirdSlot = (AdNetworkConfig) thirdSlotProvider.get();
        AdNetworkConfig fourthSlot = (AdNetworkConfig) fourthSlotProvider.get();
        AdNetworkConfig fifthSlot = (AdNetworkConfig) fifthSlotProvider.get();
        AdNetworkConfig sixthSlot = (AdNetworkConfig) sixthSlotProvider.get();
        AdNetworkConfig seventhSlot = (AdNetworkConfig) seventhSlotProvider.get();
        AdNetworkConfig eighthSlot = (AdNetworkConfig) eighthSlotProvider.get();
        AdNetworkConfig ninthSlot = (AdNetworkConfig) ninthSlotProvider.get();
        AdNetworkConfig tenthSlot = (AdNetworkConfig) tenthSlotProvider.get();
        AdNetworkConfig eleventhSlot = (AdNetworkConfig) eleventhSlotProvider.get();
        AdNetworkConfig twelfthSlot = (AdNetworkConfig) twelfthSlotProvider.get();
        AdNetworkConfig thirteenthSlot = (AdNetworkConfig) thirteenthSlotProvider.get();
        AdNetworkConfig fourteenthSlot = (AdNetworkConfig) fourteenthSlotProvider.get();
        AdNetworkConfig fifteenthSlot = (AdNetworkConfig) fifteenthSlotProvider.get();
        AdNetworkConfig sixteenthSlot = (AdNetworkConfig) sixteenthSlotProvider.get();
        AdNetworkConfig seventeenthSlot = (AdNetworkConfig) seventeenthSlotProvider.get();
        AdNetworkConfig eighteenthSlot = (AdNetworkConfig) eighteenthSlotProvider.get();
        AdNetworkConfig nineteenthSlot = (AdNetworkConfig) nineteenthSlotProvider.get();
        AdNetworkConfig twentiethSlot = (AdNetworkConfig) twentiethSlotProvider.get();
        AdNetworkConfig twentyFirstSlot = (AdNetworkConfig) twentyFirstSlotProvider.get();

        NotificationSender configProvider = (NotificationSender) this.configProvider.get();

        // The providers are not in slot order from the tenth one on.
        AdSlotSet adSlotSet = new AdSlotSet();
        // The first nine land in the same-named fields; their order of assignment has no effect
        // because each line writes a separate field.
        adSlotSet.firstSlot = firstSlot;
        adSlotSet.secondSlot = secondSlot;
        adSlotSet.sixthSlot = sixthSlot;
        adSlotSet.seventhSlot = seventhSlot;
        adSlotSet.eighthSlot = eighthSlot;
        adSlotSet.ninthSlot = ninthSlot;
        adSlotSet.thirdSlot = thirdSlot;
        adSlotSet.fourthSlot = fourthSlot;
        adSlotSet.fifthSlot = fifthSlot;
        // From the tenth provider on, each value moves: tenth to eleventh, eleventh to twelfth,
        // twelfth to thirteenth, and so on up to sixteenth to seventeenth; then seventeenth to
        // nineteenth, eighteenth to twentieth, nineteenth to twentyFirst, twentieth to tenth and
        // twentyFirst to eighteenth.
        adSlotSet.thirteenthSlot = twelfthSlot;
        adSlotSet.eleventhSlot = tenthSlot;
        adSlotSet.twelfthSlot = eleventhSlot;
        adSlotSet.fourteenthSlot = thirteenthSlot;
        adSlotSet.fifteenthSlot = fourteenthSlot;
        adSlotSet.sixteenthSlot = fifteenthSlot;
        adSlotSet.seventeenthSlot = sixteenthSlot;
        adSlotSet.nineteenthSlot = seventeenthSlot;
        adSlotSet.twentiethSlot = eighteenthSlot;
        adSlotSet.twentyFirstSlot = nineteenthSlot;
        // Traced into AdSlotSet: TALKING_TOM_2 takes its first config, tenthSlot, from
        // twentiethSlotProvider and its second, eighteenthSlot, from twentyFirstSlotProvider,
        // while AUTO_ROLL's eleventhSlot comes from tenthSlotProvider.
        adSlotSet.tenthSlot = twentiethSlot;
        adSlotSet.eighteenthSlot = twentyFirstSlot;
        // A new set is made on each call, so changes to one returned set's public fields do not
        // reach sets from other calls.
        return adSlotSet;
    }
}
