// Stand-in for com.ixteto.sdk.Ixteto of the older drone SDK generation, which no registry serves.
package com.ixteto.sdk;

import android.content.Context;
import com.ixteto.common.CallbackWithNoParam;

/**
 * The SDK's entry point. Initialising needs no drone; products are announced to the listener when
 * the drone link comes up, which with no drone attached never happens (with the stand-in aircraft on, it connects).
 */
public final class Ixteto {
    private static volatile Context appContext;
    private static volatile IxtetoSdkConfig sdkConfig;
    private static volatile ProductConnectListener productConnectListener;

    private Ixteto() {
    }

    public static void init(Context context, IxtetoSdkConfig config, CallbackWithNoParam callback) {
        appContext = context.getApplicationContext();
        sdkConfig = config;
        callback.onSuccess();
    }

    public static void setProductConnectListener(ProductConnectListener listener) {
        productConnectListener = listener;
        StandInAircraft.connect(listener);
    }
}
