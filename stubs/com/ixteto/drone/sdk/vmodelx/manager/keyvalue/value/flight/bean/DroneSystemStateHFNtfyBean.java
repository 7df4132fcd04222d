// Stand-in for the drone SDK's fast status report DroneSystemStateHFNtfyBean (position, speed, attitude, modes).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean;

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.AiServiceStatueEnum;
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneFlightModeEnum;
import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.DroneWorkModeEnum;

public class DroneSystemStateHFNtfyBean {
    private double droneLatitude;
    private double droneLongitude;
    /** Metres above the take-off point. */
    private float altitude;
    /** Metres above mean sea level. */
    private float altitudeMSL;
    /** Metres from the home point. */
    private float distance;
    /** Metres per second, north, east and down. */
    private float velocityX;
    private float velocityY;
    private float velocityZ;
    private DroneFlightModeEnum flightMode = DroneFlightModeEnum.UNKNOWN;
    private DroneWorkModeEnum droneWorkMode = DroneWorkModeEnum.UNKNOWN;
    private AttitudeBean droneAttitude;
    private AttitudeBean gimbalAttitude;
    /** Centimetres. */
    private int laserDistance;
    private boolean laserDistanceIsValid;
    private AiServiceStatueEnum aiEnableFunc = AiServiceStatueEnum.UNKNOWN;

    public double getDroneLatitude() { return droneLatitude; }
    public void setDroneLatitude(double droneLatitude) { this.droneLatitude = droneLatitude; }
    public double getDroneLongitude() { return droneLongitude; }
    public void setDroneLongitude(double droneLongitude) { this.droneLongitude = droneLongitude; }
    public float getAltitude() { return altitude; }
    public void setAltitude(float altitude) { this.altitude = altitude; }
    public float getAltitudeMSL() { return altitudeMSL; }
    public void setAltitudeMSL(float altitudeMSL) { this.altitudeMSL = altitudeMSL; }
    public float getDistance() { return distance; }
    public void setDistance(float distance) { this.distance = distance; }
    public float getVelocityX() { return velocityX; }
    public void setVelocityX(float velocityX) { this.velocityX = velocityX; }
    public float getVelocityY() { return velocityY; }
    public void setVelocityY(float velocityY) { this.velocityY = velocityY; }
    public float getVelocityZ() { return velocityZ; }
    public void setVelocityZ(float velocityZ) { this.velocityZ = velocityZ; }
    public DroneFlightModeEnum getFlightMode() { return flightMode; }
    public void setFlightMode(DroneFlightModeEnum flightMode) { this.flightMode = flightMode; }
    public DroneWorkModeEnum getDroneWorkMode() { return droneWorkMode; }
    public void setDroneWorkMode(DroneWorkModeEnum droneWorkMode) { this.droneWorkMode = droneWorkMode; }
    public AttitudeBean getDroneAttitude() { return droneAttitude; }
    public void setDroneAttitude(AttitudeBean droneAttitude) { this.droneAttitude = droneAttitude; }
    public AttitudeBean getGimbalAttitude() { return gimbalAttitude; }
    public void setGimbalAttitude(AttitudeBean gimbalAttitude) { this.gimbalAttitude = gimbalAttitude; }
    public int getLaserDistance() { return laserDistance; }
    public void setLaserDistance(int laserDistance) { this.laserDistance = laserDistance; }
    public boolean getLaserDistanceIsValid() { return laserDistanceIsValid; }
    public void setLaserDistanceIsValid(boolean laserDistanceIsValid) { this.laserDistanceIsValid = laserDistanceIsValid; }
    public AiServiceStatueEnum getAiEnableFunc() { return aiEnableFunc; }
    public void setAiEnableFunc(AiServiceStatueEnum aiEnableFunc) { this.aiEnableFunc = aiEnableFunc; }
}
