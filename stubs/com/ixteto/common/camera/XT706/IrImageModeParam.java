// Stand-in for com.ixteto.common.camera.XT706.IrImageModeParam of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public class IrImageModeParam {
    private ImageMode imageMode;
    private int contrast;
    private int brightness;

    public ImageMode getImageMode() {
        return imageMode;
    }

    public void setImageMode(ImageMode imageMode) {
        this.imageMode = imageMode;
    }

    public int getContrast() {
        return contrast;
    }

    public void setContrast(int contrast) {
        this.contrast = contrast;
    }

    public int getBrightness() {
        return brightness;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }
}
