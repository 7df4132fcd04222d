// Stand-in for com.ixteto.common.camera.base.WorkState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum WorkState {
    IDLE, CAPTURE, RECORD, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static WorkState find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }
}
