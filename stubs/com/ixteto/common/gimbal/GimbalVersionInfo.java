// Stand-in for com.ixteto.common.gimbal.GimbalVersionInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.gimbal;

public class GimbalVersionInfo {
    private String gimbalSerialNumber;

    public String getGimbalSerialNumber() {
        return gimbalSerialNumber;
    }

    public void setGimbalSerialNumber(String gimbalSerialNumber) {
        this.gimbalSerialNumber = gimbalSerialNumber;
    }
}
