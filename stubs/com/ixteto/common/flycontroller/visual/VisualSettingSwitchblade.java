// Stand-in for com.ixteto.common.flycontroller.visual.VisualSettingSwitchblade of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.visual;

public enum VisualSettingSwitchblade {
    AVOIDANCE_SYSTEM, LANDING_PROTECT, VISUAL_BOTTOM_LED
}
