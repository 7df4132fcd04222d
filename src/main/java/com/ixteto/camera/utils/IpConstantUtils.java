/*
 * Builds loopback addresses for the camera's HTTP service. Each URL getter asks DeviceTypeManager
 * on every call, picking port 8080 for a WiMax device and 8081 otherwise.
 */
package com.ixteto.camera.utils;

import com.ixteto.internal.DeviceTypeManager;

public class IpConstantUtils {
    private static final String LOCALHOST = "127.0.0.1";
    private static final String CAM_PORT_NEW = "8080";
    private static final String CAM_PORT_OLD = "8081";


    public static String getCameraHttpUrl() {
        String result;
        if (DeviceTypeManager.getInstance().isWiMaxDevice()) {
            result = "http://" + LOCALHOST + ":" + CAM_PORT_NEW + "/camera";
        } else {
            result = "http://" + LOCALHOST + ":" + CAM_PORT_OLD + "/camera";
        }
        return result;
    }

    /**
     * Uses the same port choice as the camera URL, with the /events path.
     */
    public static String getCameraHttpEventsUrl() {
        String result;
        if (DeviceTypeManager.getInstance().isWiMaxDevice()) {
            result = "http://" + LOCALHOST + ":" + CAM_PORT_NEW + "/events";
        } else {
            result = "http://" + LOCALHOST + ":" + CAM_PORT_OLD + "/events";
        }
        return result;

    }

    /**
     * Gives only the host, with no scheme or port.
     */
    public static String getCameraControlAddress() {
        return LOCALHOST;
    }
}
