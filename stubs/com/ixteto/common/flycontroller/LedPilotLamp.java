// Stand-in for com.ixteto.common.flycontroller.LedPilotLamp of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public enum LedPilotLamp {
    ALL_ON, ALL_OFF, FRONT_ONLY, BACK_ONLY
}
