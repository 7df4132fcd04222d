// Stand-in for com.ixteto.common.camera.XT706.XT706CameraInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

import com.ixteto.common.camera.XT701.XT701CameraInfo;

public class XT706CameraInfo extends XT701CameraInfo {
    private float averageTemperature;
    private float highTemperature;
    private float lowTemperature;
    private float highX;
    private float highY;
    private float lowX;
    private float lowY;
    private float touchTemperature;

    public float getAverageTemperature() {
        return averageTemperature;
    }

    public void setAverageTemperature(float averageTemperature) {
        this.averageTemperature = averageTemperature;
    }

    public float getHighTemperature() {
        return highTemperature;
    }

    public void setHighTemperature(float highTemperature) {
        this.highTemperature = highTemperature;
    }

    public float getLowTemperature() {
        return lowTemperature;
    }

    public void setLowTemperature(float lowTemperature) {
        this.lowTemperature = lowTemperature;
    }

    public float getHighX() {
        return highX;
    }

    public void setHighX(float highX) {
        this.highX = highX;
    }

    public float getHighY() {
        return highY;
    }

    public void setHighY(float highY) {
        this.highY = highY;
    }

    public float getLowX() {
        return lowX;
    }

    public void setLowX(float lowX) {
        this.lowX = lowX;
    }

    public float getLowY() {
        return lowY;
    }

    public void setLowY(float lowY) {
        this.lowY = lowY;
    }

    public float getTouchTemperature() {
        return touchTemperature;
    }

    public void setTouchTemperature(float touchTemperature) {
        this.touchTemperature = touchTemperature;
    }
}
