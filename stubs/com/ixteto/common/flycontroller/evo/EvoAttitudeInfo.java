// Stand-in for com.ixteto.common.flycontroller.evo.EvoAttitudeInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.evo;

public class EvoAttitudeInfo {
    private float pitch;
    private float roll;
    private float yaw;
    private float speedX;
    private float speedY;
    private float speedZ;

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

    public float getSpeedX() {
        return speedX;
    }

    public void setSpeedX(float speedX) {
        this.speedX = speedX;
    }

    public float getSpeedY() {
        return speedY;
    }

    public void setSpeedY(float speedY) {
        this.speedY = speedY;
    }

    public float getSpeedZ() {
        return speedZ;
    }

    public void setSpeedZ(float speedZ) {
        this.speedZ = speedZ;
    }
}
