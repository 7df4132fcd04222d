// Stand-in for the drone SDK's attitude (of the drone or its gimbal) in the drone's status reports, in degrees.
package com.ixteto.drone.sdk.vmodelx.manager.keyvalue.value.flight.bean;

public class AttitudeBean {
    private final float pitchDegree;
    private final float rollDegree;
    private final float yawDegree;

    public AttitudeBean(float pitchDegree, float rollDegree, float yawDegree) {
        this.pitchDegree = pitchDegree;
        this.rollDegree = rollDegree;
        this.yawDegree = yawDegree;
    }

    public float getPitchDegree() { return pitchDegree; }

    public float getRollDegree() { return rollDegree; }

    public float getYawDegree() { return yawDegree; }

    public double getPitchRadian() { return Math.toRadians(pitchDegree); }
}
