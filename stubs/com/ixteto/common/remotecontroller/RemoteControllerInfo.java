// Stand-in for com.ixteto.common.remotecontroller.RemoteControllerInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.remotecontroller;

public class RemoteControllerInfo {
    private int batteryCapacityPercentage;
    private int controllerSignalPercentage;
    private int dspPercentage;

    public int getBatteryCapacityPercentage() {
        return batteryCapacityPercentage;
    }

    public void setBatteryCapacityPercentage(int batteryCapacityPercentage) {
        this.batteryCapacityPercentage = batteryCapacityPercentage;
    }

    public int getControllerSignalPercentage() {
        return controllerSignalPercentage;
    }

    public void setControllerSignalPercentage(int controllerSignalPercentage) {
        this.controllerSignalPercentage = controllerSignalPercentage;
    }

    public int getDspPercentage() {
        return dspPercentage;
    }

    public void setDspPercentage(int dspPercentage) {
        this.dspPercentage = dspPercentage;
    }
}
