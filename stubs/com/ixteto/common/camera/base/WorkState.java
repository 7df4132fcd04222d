// Stand-in for com.ixteto.common.camera.base.WorkState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.base;

public enum WorkState {
    IDLE, CAPTURE, RECORD, UNKNOWN
}
