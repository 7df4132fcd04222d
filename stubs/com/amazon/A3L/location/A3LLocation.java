// Stand-in for the A3L location SDK's A3LLocation: picks Play services location when available, else the platform LocationManager.
package com.amazon.A3L.location;

import android.content.Context;

import com.amazon.A3L.location.internal.utils.A3LLocationConstants;
import com.amazon.A3L.location.internal.utils.PlayServicesHelper;

public class A3LLocation {

    /**
     * @return "googleLocationService" when Play services is available, otherwise "androidLocationService"
     */
    public static String getCurrentService(Context context) {
        if (new PlayServicesHelper().isGooglePlayServicesAvailable(context)) {
            return A3LLocationConstants.GOOGLE_LOCATION;
        }
        return A3LLocationConstants.ANDROID_LOCATION;
    }
}
