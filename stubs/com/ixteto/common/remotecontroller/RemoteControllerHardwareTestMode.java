// Stand-in for the older drone SDK's RemoteControllerHardwareTestMode: which remote controller hardware test runs, and its wire value.
package com.ixteto.common.remotecontroller;

public enum RemoteControllerHardwareTestMode {
    EXIT(0), ENTER(1);

    private final int value;

    RemoteControllerHardwareTestMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
