// Stand-in for the drone SDK's ILanTcpRecvCallback: what LanTcpSocket tells its owner (link state, each received frame).
package com.ixteto.drone.sdk.vmodelx.module.networking.callback;

public interface ILanTcpRecvCallback {
    void onConnect();

    void onDisconnect();

    void onReconnect();

    void getRecData(byte[] data);
}
