/*
 * Declares static native entry points for opening and closing a channel, managing link handles and
 * creating TCP channels.
 */
package com.ixteto.channel;

public class IxtetoChannelJni {

    static {
        // Both libraries load when the class is first initialized, before any native method here
        // can run.
        System.loadLibrary("autelch");
        System.loadLibrary("autelchannel");
    }


    public static native int initLink(String robotURI);

    public static native int setLinkUrl(int handle, String remoteIP, int port);

    public static native int getLinkStatus(int handle);

    public static native int OpenIxtetoChannel(String propertys);

    public static native void CloseIxtetoChannel();

    public static native String CreateTcpChannel(String remoteIP, int port, String tag, int[] modeStatus, int[] reConn);
}
