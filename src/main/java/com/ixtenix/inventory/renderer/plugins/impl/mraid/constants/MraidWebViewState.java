/*
 * Lists the states of an MRAID web view, with helpers that test the constant against one state or
 * any of several; an empty list matches none.
 */
package com.ixtenix.inventory.renderer.plugins.impl.mraid.constants;

public enum MraidWebViewState {
    LOADING,
    DEFAULT,
    RESIZED,
    EXPANDED,
    HIDDEN;

    public boolean isInAnyOfStates(MraidWebViewState... stateToCheck) {
        for (MraidWebViewState mraidWebViewState : stateToCheck) {
            if (isInState(mraidWebViewState)) {
                return true;
            }
        }
        return false;
    }

    public boolean isInState(MraidWebViewState stateToCheck) {
        return this.equals(stateToCheck);
    }
}
