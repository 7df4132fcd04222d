// Stand-in for com.ixteto.common.flycontroller.visual.AvoidanceRadarInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.visual;

public class AvoidanceRadarInfo {
    private float[] front;
    private float[] rear;
    private float[] left;
    private float[] right;

    public float[] getFront() {
        return front;
    }

    public void setFront(float[] front) {
        this.front = front;
    }

    public float[] getRear() {
        return rear;
    }

    public void setRear(float[] rear) {
        this.rear = rear;
    }

    public float[] getLeft() {
        return left;
    }

    public void setLeft(float[] left) {
        this.left = left;
    }

    public float[] getRight() {
        return right;
    }

    public void setRight(float[] right) {
        this.right = right;
    }
}
