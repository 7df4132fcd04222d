// Stand-in for com.ixteto.common.flycontroller.visual.VisualSettingInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.visual;

import com.ixteto.common.flycontroller.AuxiliaryLedState;

public class VisualSettingInfo {
    private boolean avoidanceSystemEnable;
    private boolean landingProtectEnable;
    private VisualMainFlyState visualMainFlyState;
    private AuxiliaryLedState auxiliaryLedState;

    public boolean isAvoidanceSystemEnable() {
        return avoidanceSystemEnable;
    }

    public void setAvoidanceSystemEnable(boolean avoidanceSystemEnable) {
        this.avoidanceSystemEnable = avoidanceSystemEnable;
    }

    public boolean isLandingProtectEnable() {
        return landingProtectEnable;
    }

    public void setLandingProtectEnable(boolean landingProtectEnable) {
        this.landingProtectEnable = landingProtectEnable;
    }

    public VisualMainFlyState getVisualMainFlyState() {
        return visualMainFlyState;
    }

    public void setVisualMainFlyState(VisualMainFlyState visualMainFlyState) {
        this.visualMainFlyState = visualMainFlyState;
    }

    public AuxiliaryLedState getAuxiliaryLedState() {
        return auxiliaryLedState;
    }

    public void setAuxiliaryLedState(AuxiliaryLedState auxiliaryLedState) {
        this.auxiliaryLedState = auxiliaryLedState;
    }
}
