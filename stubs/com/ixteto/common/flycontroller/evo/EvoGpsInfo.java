// Stand-in for com.ixteto.common.flycontroller.evo.EvoGpsInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.evo;

public class EvoGpsInfo {
    private double latitude;
    private double longitude;
    private double altitude;
    private int gpsLevel;
    private int satellitesVisible;

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public int getGpsLevel() {
        return gpsLevel;
    }

    public void setGpsLevel(int gpsLevel) {
        this.gpsLevel = gpsLevel;
    }

    public int getSatellitesVisible() {
        return satellitesVisible;
    }

    public void setSatellitesVisible(int satellitesVisible) {
        this.satellitesVisible = satellitesVisible;
    }
}
