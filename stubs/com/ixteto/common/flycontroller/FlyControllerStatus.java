// Stand-in for com.ixteto.common.flycontroller.FlyControllerStatus of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public class FlyControllerStatus {
    private FlyMode flyMode;
    private ARMWarning armErrorCode;
    private boolean compassValid;
    private boolean gpsValid;
    private boolean takeOffValid;
    private boolean flightControllerOverHeated;
    private boolean reachMaxHeight;
    private boolean reachMaxRange;
    private boolean windTooHigh;

    public FlyMode getFlyMode() {
        return flyMode;
    }

    public void setFlyMode(FlyMode flyMode) {
        this.flyMode = flyMode;
    }

    public ARMWarning getArmErrorCode() {
        return armErrorCode;
    }

    public void setArmErrorCode(ARMWarning armErrorCode) {
        this.armErrorCode = armErrorCode;
    }

    public boolean isCompassValid() {
        return compassValid;
    }

    public void setCompassValid(boolean compassValid) {
        this.compassValid = compassValid;
    }

    public boolean isGpsValid() {
        return gpsValid;
    }

    public void setGpsValid(boolean gpsValid) {
        this.gpsValid = gpsValid;
    }

    public boolean isTakeOffValid() {
        return takeOffValid;
    }

    public void setTakeOffValid(boolean takeOffValid) {
        this.takeOffValid = takeOffValid;
    }

    public boolean isFlightControllerOverHeated() {
        return flightControllerOverHeated;
    }

    public void setFlightControllerOverHeated(boolean flightControllerOverHeated) {
        this.flightControllerOverHeated = flightControllerOverHeated;
    }

    public boolean isReachMaxHeight() {
        return reachMaxHeight;
    }

    public void setReachMaxHeight(boolean reachMaxHeight) {
        this.reachMaxHeight = reachMaxHeight;
    }

    public boolean isReachMaxRange() {
        return reachMaxRange;
    }

    public void setReachMaxRange(boolean reachMaxRange) {
        this.reachMaxRange = reachMaxRange;
    }

    public boolean isWindTooHigh() {
        return windTooHigh;
    }

    public void setWindTooHigh(boolean windTooHigh) {
        this.windTooHigh = windTooHigh;
    }
}
