// Stand-in for the drone SDK's TcpSocketBase: the frame of a local TCP client; handler message 1 asks for a reconnect.
package com.ixteto.drone.sdk.vmodelx.module.networking.connect.tcp;

import android.os.Handler;
import android.os.Looper;

import java.net.Socket;

public abstract class TcpSocketBase {

    protected final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 1) {
            reconnect();
        }
        return true;
    });

    public abstract int getPort();

    public abstract Socket getSocket();

    public abstract String getStrIP();

    public abstract void connectTcp();

    public abstract void setRecData(Object obj);

    public abstract void reconnect();

    public abstract boolean sendMessage(String message);

    public abstract void disConnectTcp();
}
