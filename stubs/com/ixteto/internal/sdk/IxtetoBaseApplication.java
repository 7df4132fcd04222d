// Stand-in for com.ixteto.internal.sdk.IxtetoBaseApplication of the older drone SDK generation, which no registry serves.
package com.ixteto.internal.sdk;

import android.content.Context;

public class IxtetoBaseApplication {
    private static volatile Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }
}
