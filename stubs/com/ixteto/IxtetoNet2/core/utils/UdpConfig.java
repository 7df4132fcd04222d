// Stand-in for the drone SDK's UdpConfig: the UDP link's head length, host and ports (the link runs on this device only).
package com.ixteto.IxtetoNet2.core.utils;

public class UdpConfig {
    /** Bytes of MsgHead before each body. */
    public static final int HEAD_LENGTH = 12;
    public static final String FLY_ROUTE_HOST_USB_ADDR = "127.0.0.1";
    public static final int SEND_UDP_PORT_LIVEDECK = 17301;
    public static final int RECEIVE_UDP_PORT_LIVEDECK = 17302;
}
