// Stand-in for the older drone SDK's IxtetoCoordinate3D: latitude, longitude and altitude of a point.
package com.ixteto.common.mission;

public class IxtetoCoordinate3D {
    private double latitude;
    private double longitude;
    private double altitude;

    public IxtetoCoordinate3D(double latitude, double longitude, double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public double getLatitude() { return latitude; }
    public void setLatitude(double latitude) { this.latitude = latitude; }
    public double getLongitude() { return longitude; }
    public void setLongitude(double longitude) { this.longitude = longitude; }
    public double getAltitude() { return altitude; }
    public void setAltitude(double altitude) { this.altitude = altitude; }
}
