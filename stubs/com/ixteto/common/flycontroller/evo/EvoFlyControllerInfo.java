// Stand-in for com.ixteto.common.flycontroller.evo.EvoFlyControllerInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.flycontroller.evo;

import com.ixteto.common.flycontroller.FlyControllerStatus;

public class EvoFlyControllerInfo {
    private FlyControllerStatus flyControllerStatus;
    private EvoAttitudeInfo attitudeInfo;
    private EvoGpsInfo gpsInfo;
    private LocalCoordinateInfo localCoordinateInfo;

    public FlyControllerStatus getFlyControllerStatus() {
        return flyControllerStatus;
    }

    public void setFlyControllerStatus(FlyControllerStatus flyControllerStatus) {
        this.flyControllerStatus = flyControllerStatus;
    }

    public EvoAttitudeInfo getAttitudeInfo() {
        return attitudeInfo;
    }

    public void setAttitudeInfo(EvoAttitudeInfo attitudeInfo) {
        this.attitudeInfo = attitudeInfo;
    }

    public EvoGpsInfo getGpsInfo() {
        return gpsInfo;
    }

    public void setGpsInfo(EvoGpsInfo gpsInfo) {
        this.gpsInfo = gpsInfo;
    }

    public LocalCoordinateInfo getLocalCoordinateInfo() {
        return localCoordinateInfo;
    }

    public void setLocalCoordinateInfo(LocalCoordinateInfo localCoordinateInfo) {
        this.localCoordinateInfo = localCoordinateInfo;
    }
}
