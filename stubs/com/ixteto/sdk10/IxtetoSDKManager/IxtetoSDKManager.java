// Stand-in for com.ixteto.sdk10.IxtetoSDKManager.IxtetoSDKManager of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk10.IxtetoSDKManager;

/** Starts the SDK's link manager, once; the link finds no drone while none is attached. */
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
        inited = true;
    }
}
