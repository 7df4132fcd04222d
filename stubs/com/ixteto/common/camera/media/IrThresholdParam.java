// Stand-in for com.ixteto.common.camera.media.IrThresholdParam of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.media;

public class IrThresholdParam {
    private IrIsoThermMode mode;
    private int lowTemperature;
    private int highTemperature;

    public IrIsoThermMode getMode() {
        return mode;
    }

    public void setMode(IrIsoThermMode mode) {
        this.mode = mode;
    }

    public int getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(int lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(int highTemperature) {
        this.highTemperature = highTemperature;
    }
}
