// Stand-in for the drone SDK's RemoteIdUAVId: the kind of UAV id a remote ID carries, and its wire value.
package com.ixteto.IxtetoNet2.rid.data;

public enum RemoteIdUAVId {
    NONE(0), SERIAL_NUMBER(1), CAA_REGISTRATION_ID(2), UTM_ASSIGNED_UUID(3), SPECIFIC_SESSION_ID(4);

    private final int value;

    RemoteIdUAVId(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
