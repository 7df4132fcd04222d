// Stand-in for the drone SDK's slow status report DroneSystemStateLFNtfyBean (GNSS and the fused battery state).
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean;

import com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.enums.NtripStatusEnumm;

public class DroneSystemStateLFNtfyBean {
    private int gpsStrengthPercentage;
    private int satelliteCount;
    /** Seconds. */
    private float fuseRemainingFlightTime;
    /** mAh. */
    private int fuseBatteryRemainingPower;
    private float fuseBatteryPercentage;
    /** Amperes. */
    private float fuseBatteryCurrent;
    /** Degrees Celsius. */
    private float fuseBatteryTemperature;
    /** Volts. */
    private float fuseBatteryVoltage;
    private NtripStatusEnumm ntripStatus = NtripStatusEnumm.RTK_STATUS_NOT_SUPPORT;

    public int getGpsStrengthPercentage() { return gpsStrengthPercentage; }
    public void setGpsStrengthPercentage(int value) { gpsStrengthPercentage = value; }
    public int getSatelliteCount() { return satelliteCount; }
    public void setSatelliteCount(int value) { satelliteCount = value; }
    public float getFuseRemainingFlightTime() { return fuseRemainingFlightTime; }
    public void setFuseRemainingFlightTime(float value) { fuseRemainingFlightTime = value; }
    public int getFuseBatteryRemainingPower() { return fuseBatteryRemainingPower; }
    public void setFuseBatteryRemainingPower(int value) { fuseBatteryRemainingPower = value; }
    public float getFuseBatteryPercentage() { return fuseBatteryPercentage; }
    public void setFuseBatteryPercentage(float value) { fuseBatteryPercentage = value; }
    public float getFuseBatteryCurrent() { return fuseBatteryCurrent; }
    public void setFuseBatteryCurrent(float value) { fuseBatteryCurrent = value; }
    public float getFuseBatteryTemperature() { return fuseBatteryTemperature; }
    public void setFuseBatteryTemperature(float value) { fuseBatteryTemperature = value; }
    public float getFuseBatteryVoltage() { return fuseBatteryVoltage; }
    public void setFuseBatteryVoltage(float value) { fuseBatteryVoltage = value; }
    public NtripStatusEnumm getNtripStatus() { return ntripStatus; }
    public void setNtripStatus(NtripStatusEnumm value) { ntripStatus = value; }
}
