// Stand-in for com.ixteto.common.flycontroller.FlyControllerVersionInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller;

public class FlyControllerVersionInfo {
    private String flyControllerVersion;

    public String getFlyControllerVersion() {
        return flyControllerVersion;
    }

    public void setFlyControllerVersion(String flyControllerVersion) {
        this.flyControllerVersion = flyControllerVersion;
    }
}
