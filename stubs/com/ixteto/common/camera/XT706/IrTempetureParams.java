// Stand-in for com.ixteto.common.camera.XT706.IrTempetureParams of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public class IrTempetureParams {
    private IrTemperatureMode temperatureMode;
    private float touchxRatio;
    private float touchyRatio;
    private float xRatio;
    private float yRatio;
    private float widthRatio;
    private float heightRatio;

    public IrTemperatureMode getTemperatureMode() {
        return temperatureMode;
    }

    public void setTemperatureMode(IrTemperatureMode temperatureMode) {
        this.temperatureMode = temperatureMode;
    }

    public float getTouchxRatio() {
        return touchxRatio;
    }

    public void setTouchxRatio(float touchxRatio) {
        this.touchxRatio = touchxRatio;
    }

    public float getTouchyRatio() {
        return touchyRatio;
    }

    public void setTouchyRatio(float touchyRatio) {
        this.touchyRatio = touchyRatio;
    }

    public float getXRatio() {
        return xRatio;
    }

    public void setXRatio(float xRatio) {
        this.xRatio = xRatio;
    }

    public float getYRatio() {
        return yRatio;
    }

    public void setYRatio(float yRatio) {
        this.yRatio = yRatio;
    }

    public float getWidthRatio() {
        return widthRatio;
    }

    public void setWidthRatio(float widthRatio) {
        this.widthRatio = widthRatio;
    }

    public float getHeightRatio() {
        return heightRatio;
    }

    public void setHeightRatio(float heightRatio) {
        this.heightRatio = heightRatio;
    }
}
