// Stand-in for com.ixteto.common.camera.media.IrEnhanceParam of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public class IrEnhanceParam {
    private boolean enable;
    private int strength;

    public boolean getEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }
}
