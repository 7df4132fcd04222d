// Stand-in for the SDK's native channel proxy ChannelProxyJni (no native library here: no proxy runs).
package com.ixteto.network;

public class ChannelProxyJni {

    public static void startProxy() {
    }

    public static void stopProxy() {
    }
}
