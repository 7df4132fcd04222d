// Stand-in for the drone SDK's USB proxy session UsbProxyHostService (no remote controller proxy here: start and end do nothing).
package com.ixteto.internal.network.usb.host;

public class UsbProxyHostService {
    private static final UsbProxyHostService INSTANCE = new UsbProxyHostService();

    public static UsbProxyHostService instance() {
        return INSTANCE;
    }

    public void start() {
    }

    public void destorySession() {
    }
}
