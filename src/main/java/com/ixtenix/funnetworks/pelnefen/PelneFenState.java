package com.ixtenix.funnetworks.pelnefen;

/** The age gate's answer as stored in the age gate preferences, by its value. */
public enum PelneFenState {
    AGE_GATE_NEVER_USED(0),
    AGE_GATE_PASSED(1),
    AGE_GATE_FAILED(2),
    AGE_GATE_CANCELLED(3),
    AGE_GATE_GRID_LIMIT_PENDING(4),
    AGE_GATE_FORCE_SHOW(5);

    private final int value;

    PelneFenState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** An unknown value reads as never used. */
    public static PelneFenState getPelneFenStateByValue(int value) {
        for (PelneFenState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return AGE_GATE_NEVER_USED;
    }
}
