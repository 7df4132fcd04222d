// Stand-in for com.ixteto.common.flycontroller.evo.LocalCoordinateInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.evo;

public class LocalCoordinateInfo {
    private double xSpeed;
    private double ySpeed;
    private double zSpeed;
    private double altitude;
    private double homeLatitude;
    private double homeLongitude;

    public double getXSpeed() {
        return xSpeed;
    }

    public void setXSpeed(double xSpeed) {
        this.xSpeed = xSpeed;
    }

    public double getYSpeed() {
        return ySpeed;
    }

    public void setYSpeed(double ySpeed) {
        this.ySpeed = ySpeed;
    }

    public double getZSpeed() {
        return zSpeed;
    }

    public void setZSpeed(double zSpeed) {
        this.zSpeed = zSpeed;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getHomeLatitude() {
        return homeLatitude;
    }

    public void setHomeLatitude(double homeLatitude) {
        this.homeLatitude = homeLatitude;
    }

    public double getHomeLongitude() {
        return homeLongitude;
    }

    public void setHomeLongitude(double homeLongitude) {
        this.homeLongitude = homeLongitude;
    }
}
