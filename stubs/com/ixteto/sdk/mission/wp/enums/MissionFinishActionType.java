// Stand-in for the older SDK's mission finish action MissionFinishActionType (only HOVER is named by callers).
package com.ixteto.sdk.mission.wp.enums;

public enum MissionFinishActionType {
    HOVER(1);

    private final int value;

    MissionFinishActionType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
