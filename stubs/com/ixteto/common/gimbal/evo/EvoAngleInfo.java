// Stand-in for com.ixteto.common.gimbal.evo.EvoAngleInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.gimbal.evo;

public class EvoAngleInfo {
    private float pitch;
    private float roll;
    private float yaw;

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getYaw() {
        return yaw;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }
}
