// Stand-in for com.ixteto.common.camera.base.MMCState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

import com.ixteto.common.error.IxtetoError;

public enum MMCState {
    CARD_READY, CARD_FULL, UNKNOWN;

    /** The error a request that needs the flash card reports in this state. */
    public IxtetoError getError() {
        return new IxtetoError("Flash card: " + name());
    }
}
