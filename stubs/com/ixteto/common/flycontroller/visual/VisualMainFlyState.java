// Stand-in for com.ixteto.common.flycontroller.visual.VisualMainFlyState of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.visual;

public enum VisualMainFlyState {
    NORMAL, UNKNOWN
}
