// Stand-in for com.ixteto.sdk10.IxtetoSDKManager.IxtetoSDKManager of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk10.IxtetoSDKManager;

import com.ixteto.internal.network.usb.host.UsbHost;
import com.ixteto.internal.sdk.IxtetoBaseApplication;

/** Starts the SDK's link manager, once: its USB host watches the USB broadcasts; the link finds no drone while none is attached. */
public class IxtetoSDKManager {
    private static final IxtetoSDKManager INSTANCE = new IxtetoSDKManager();
    private volatile boolean inited;

    public static IxtetoSDKManager getInstance() {
        return INSTANCE;
    }

    public boolean isInited() {
        return inited;
    }

    public synchronized void init() {
        UsbHost.getInstance(IxtetoBaseApplication.getAppContext()).initUsb();
        inited = true;
    }
}
