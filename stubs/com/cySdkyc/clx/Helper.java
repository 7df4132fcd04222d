// Stand-in for the DJI Mobile SDK v5 loader com.cySdkyc.clx.Helper (not served): no packed SDK code to unpack here.
package com.cySdkyc.clx;

import android.app.Application;

public final class Helper {
    private Helper() {}

    public static void install(Application application) {
    }
}
