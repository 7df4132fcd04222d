// Stand-in for com.ixteto.common.remotecontroller.RemoteControllerVersionInfo of the older drone SDK generation, which no registry serves.
package com.ixteto.common.remotecontroller;

public class RemoteControllerVersionInfo {
    private String remoteControlVersion;

    public String getRemoteControlVersion() {
        return remoteControlVersion;
    }

    public void setRemoteControlVersion(String remoteControlVersion) {
        this.remoteControlVersion = remoteControlVersion;
    }
}
