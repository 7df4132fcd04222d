// Stand-in for com.ixteto.common.flycontroller.AuxiliaryLedState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public enum AuxiliaryLedState {
    OFF(0), OPEN(1), AUTO(2), FLASHING_MODE_1(3), FLASHING_MODE_2(4), UNKNOWN(-1);

    private final int value;

    AuxiliaryLedState(int value) {
        this.value = value;
    }

    /** The number the drone takes for this state. */
    public int getValue() {
        return value;
    }
}
