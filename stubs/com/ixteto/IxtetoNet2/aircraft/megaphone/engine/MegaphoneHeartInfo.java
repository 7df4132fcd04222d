// Stand-in for com.ixteto.IxtetoNet2.aircraft.megaphone.engine.MegaphoneHeartInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.IxtetoNet2.aircraft.megaphone.engine;

public class MegaphoneHeartInfo {
    private int workMode;
    private int adjustValue;

    public int getWorkMode() {
        return workMode;
    }

    public void setWorkMode(int workMode) {
        this.workMode = workMode;
    }

    public int getAdjustValue() {
        return adjustValue;
    }

    public void setAdjustValue(int adjustValue) {
        this.adjustValue = adjustValue;
    }
}
