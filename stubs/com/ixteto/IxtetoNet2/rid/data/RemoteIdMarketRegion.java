// Stand-in for the drone SDK's RemoteIdMarketRegion: the market region a remote ID is set up for, and its wire value.
package com.ixteto.IxtetoNet2.rid.data;

public enum RemoteIdMarketRegion {
    CHINA(0), EUROPE(1), AMERICA(2), JAPAN(3);

    private final int value;

    RemoteIdMarketRegion(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
