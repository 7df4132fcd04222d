// Stand-in for com.ixteto.common.camera.base.SDCardState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum SDCardState {
    CARD_READY, CARD_FULL, FORMATTING, UNKNOWN
}
