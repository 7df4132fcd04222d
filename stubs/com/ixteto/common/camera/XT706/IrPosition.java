// Stand-in for com.ixteto.common.camera.XT706.IrPosition of the older drone SDK generation, which no registry serves.
package com.ixteto.common.camera.XT706;

public class IrPosition {
    private int deltaX;
    private int deltaY;

    public IrPosition() {}

    public IrPosition(int deltaX, int deltaY) {
        this.deltaX = deltaX;
        this.deltaY = deltaY;
    }

    public int getDeltaX() {
        return deltaX;
    }

    public void setDeltaX(int deltaX) {
        this.deltaX = deltaX;
    }

    public int getDeltaY() {
        return deltaY;
    }

    public void setDeltaY(int deltaY) {
        this.deltaY = deltaY;
    }
}
