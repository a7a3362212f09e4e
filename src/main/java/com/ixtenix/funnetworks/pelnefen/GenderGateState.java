package com.ixtenix.funnetworks.pelnefen;

/** The gender that the user chose at the gender gate, as stored by its value. */
public enum GenderGateState {
    GENDER_GATE_UNDEFINED(0),
    GENDER_GATE_MALE(1),
    GENDER_GATE_FEMALE(2);

    private final int value;

    GenderGateState(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** An unknown value reads as undefined. */
    public static GenderGateState getGenderGateStateByValue(int value) {
        for (GenderGateState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return GENDER_GATE_UNDEFINED;
    }
}
