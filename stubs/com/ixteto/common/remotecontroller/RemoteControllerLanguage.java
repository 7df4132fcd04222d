// Stand-in for the older drone SDK's RemoteControllerLanguage: the remote controller's display language and its wire value.
package com.ixteto.common.remotecontroller;

public enum RemoteControllerLanguage {
    CHINESE(0), ENGLISH(1);

    private final int value;

    RemoteControllerLanguage(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
