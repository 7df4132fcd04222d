// Stand-in for the drone SDK's map arrow point DirectionLatLng: a position (degrees) with the azimuth it points to.
package com.ixteto.msdk.lib.domain.model.map.data;

public class DirectionLatLng {
    public double latitude;
    public double longitude;
    public double azimuth;

    public DirectionLatLng(double latitude, double longitude, double azimuth) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.azimuth = azimuth;
    }
}
