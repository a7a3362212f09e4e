/*
 * Carries the values that one step of a stepwise waterfall selection needs: position, iteration,
 * whether a condition was met, the loaded-ad count, the selector id, the selector controller
 * context and the storage controller. Most values are fixed at construction, but
 * getCurrentStorageSize asks the storage controller on every call, so it follows storage as it
 * changes. The nested builder either starts from a storage controller alone or copies an existing
 * context. A caller can therefore derive the next step's context by changing a few fields, for
 * example bumping iteration, and then calling build.
 */
package com.ixtenix.inventory.navidad.core.selection.context;

import com.ixtenix.inventory.navidad.core.storage.AdStorageController;

/**
 * Ad selection context holding main parameters which are used in stepwise waterfall
 */
public class SelectionContext {

    private final int position;
    private final int iteration;
    private final boolean conditionMet;
    private final int currentLoadedAdsNumber;
    private SelectorControllerContext selectorControllerContext;
    private String adSelectorId;
    private AdStorageController adStorageController;
    private boolean isAlreadyNoConnectionFilteredAdapter;

    public SelectionContext(final int position, final int iteration, final boolean conditionMet, final int currentLoadedAdsNumber,
            final SelectorControllerContext selectorControllerContext, final String adSelectorId,
            final AdStorageController adStorageController, final boolean alreadyNoConnectionFilteredAdapter) {
        this.position = position;
        this.iteration = iteration;
        this.conditionMet = conditionMet;
        this.currentLoadedAdsNumber = currentLoadedAdsNumber;
        this.selectorControllerContext = selectorControllerContext;
        this.adSelectorId = adSelectorId;
        this.adStorageController = adStorageController;
        this.isAlreadyNoConnectionFilteredAdapter = alreadyNoConnectionFilteredAdapter;
    }

    public String getAdSelectorId() {
        return adSelectorId;
    }

    public int getCurrentLoadedAdsNumber() {
        return currentLoadedAdsNumber;
    }

    /**
     * Read live rather than sampled, so two calls on the same context can differ if results are
     * added or change state in between.
     */
    public int getCurrentStorageSize() {
        return adStorageController.getStorageSize();
    }

    public int getIteration() {
        return iteration;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Delegates to the selector controller context, so this throws NullPointerException when that
     * context was never set.
     */
    public long getSelectionId() {
        return selectorControllerContext.getSelectionId();
    }

    public SelectorControllerContext getSelectorControllerContext() {
        return selectorControllerContext;
    }

    public boolean isAlreadyNoConnectionFilteredAdapter() {
        return isAlreadyNoConnectionFilteredAdapter;
    }

    public boolean isConditionMet() {
        return conditionMet;
    }

    public static class WaterfallSelectionContextBuilder {

        private int position;
        private int iteration;
        private boolean conditionMet;
        private int currentLoadedAdsNumber;
        private AdStorageController adStorageController;
        private SelectorControllerContext selectorControllerContext;
        private String adSelectorId;
        private boolean isAlreadyNoConnectionFilteredAdapter;

        /**
         * Starts with position, iteration and loaded count at zero, both flags false, and a null
         * selector id and controller context; set selectorControllerContext before anything calls
         * getSelectionId on the built context.
         */
        public WaterfallSelectionContextBuilder(final AdStorageController adStorageController) {
            this.adStorageController = adStorageController;
        }

        /**
         * Copies every field of the given context, so calling build with no changes yields a
         * separate context holding the same values.
         */
        public WaterfallSelectionContextBuilder(final SelectionContext context) {
            this.position = context.position;
            this.iteration = context.iteration;
            this.conditionMet = context.conditionMet;
            this.currentLoadedAdsNumber = context.currentLoadedAdsNumber;
            this.adStorageController = context.adStorageController;
            this.selectorControllerContext = context.selectorControllerContext;
            this.adSelectorId = context.adSelectorId;
            this.isAlreadyNoConnectionFilteredAdapter = context.isAlreadyNoConnectionFilteredAdapter;
        }

        public WaterfallSelectionContextBuilder adSelectorId(final String adSelectorId) {
            this.adSelectorId = adSelectorId;
            return this;
        }

        /**
         * Each call creates a new context from the builder's current values, so one builder can
         * produce several contexts.
         */
        public SelectionContext build() {
            return new SelectionContext(position, iteration, conditionMet, currentLoadedAdsNumber, selectorControllerContext, adSelectorId,
                    adStorageController, isAlreadyNoConnectionFilteredAdapter);
        }

        public WaterfallSelectionContextBuilder conditionMet(final boolean conditionMet) {
            this.conditionMet = conditionMet;
            return this;
        }

        public WaterfallSelectionContextBuilder currentLoadedAdsNumber(final int currentLoadedAdsNumber) {
            this.currentLoadedAdsNumber = currentLoadedAdsNumber;
            return this;
        }

        public WaterfallSelectionContextBuilder isAlreadyNoConnectionFilteredAdapter(final boolean isNoConnectionFilteredAdapter) {
            this.isAlreadyNoConnectionFilteredAdapter = isNoConnectionFilteredAdapter;
            return this;
        }

        /**
         * Any int is accepted; FiniteIterationStopCondition compares this value to its limit, so
         * iteration 3 stops a condition whose limit is 3.
         */
        public WaterfallSelectionContextBuilder iteration(final int iteration) {
            this.iteration = iteration;
            return this;
        }

        public WaterfallSelectionContextBuilder position(final int position) {
            this.position = position;
            return this;
        }

        public WaterfallSelectionContextBuilder selectorControllerContext(final SelectorControllerContext selectorControllerContext) {
            this.selectorControllerContext = selectorControllerContext;
            return this;
        }

    }

}
