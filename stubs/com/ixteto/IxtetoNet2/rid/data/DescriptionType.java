// Stand-in for the drone SDK's DescriptionType: the kind of remote ID self description, and its wire value.
package com.ixteto.IxtetoNet2.rid.data;

public enum DescriptionType {
    TEXT(0), EMERGENCY(1), EXTENDED_STATUS(2);

    private final int value;

    DescriptionType(int value) {
        this.value = value;
    }

    public int getType() {
        return value;
    }
}
