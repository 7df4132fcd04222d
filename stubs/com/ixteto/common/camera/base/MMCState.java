// Stand-in for com.ixteto.common.camera.base.MMCState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum MMCState {
    CARD_READY, CARD_FULL, UNKNOWN
}
