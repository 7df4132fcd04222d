// Stand-in for com.ixteto.common.camera.base.SDCardState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

import com.ixteto.common.error.IxtetoError;

public enum SDCardState {
    CARD_READY, LOW_SPEED_CARD, CARD_FULL, FORMATTING, UNKNOWN;

    /** The camera's code is the declaration order here. */
    public static SDCardState find(int value) {
        return value >= 0 && value < UNKNOWN.ordinal() ? values()[value] : UNKNOWN;
    }

    /** The error a request that needs the card reports in this state. */
    public IxtetoError getError() {
        return new IxtetoError("SD card: " + name());
    }
}
