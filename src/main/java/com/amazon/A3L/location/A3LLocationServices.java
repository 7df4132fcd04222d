package com.amazon.A3L.location;

import android.content.Context;

import com.amazon.A3L.location.internal.androidLocation.AndroidLocationProviderClientHelper;
import com.amazon.A3L.location.internal.androidLocation.AndroidSettingsClientHelper;
import com.amazon.A3L.location.internal.googleLocation.GoogleLocationProviderClientHelper;
import com.amazon.A3L.location.internal.googleLocation.GoogleSettingsClientHelper;

/**
 *  A3L class used to get A3LSettingsClient and A3LLocationProviderClient Objects based on the
 *  current location service
 */
public class A3LLocationServices {
    /**
     * Each holds the helper made by the latest call of its getter and is replaced on every such
     * call.
     */
    private static GoogleSettingsClientHelper googleSettingsClientHelper;
    private static AndroidSettingsClientHelper androidSettingsClientHelper;
    private static GoogleLocationProviderClientHelper googleLocationProviderClientHelper;
    private static AndroidLocationProviderClientHelper androidLocationProviderClientHelper;

    /**
     * Getter to get A3LLocationProviderClient based on the current location service
     *
     * @param context used to get current location service
     * @return the instance of A3LLocationProviderClient, or null if no location service matches
     */
    public static A3LLocationProviderClient getA3LLocationProviderClient(Context context) {
        // A new helper and client are created on every call; nothing is reused between calls, and
        // the current service is looked up again for each comparison.
        if ("googleLocationService".equals(A3LLocation.getCurrentService(context))) {
            googleLocationProviderClientHelper = new GoogleLocationProviderClientHelper(context);
            return new A3LLocationProviderClient(googleLocationProviderClientHelper);
        } else if ("androidLocationService".equals(A3LLocation.getCurrentService(context))) {
            androidLocationProviderClientHelper = new AndroidLocationProviderClientHelper(context);
            return new A3LLocationProviderClient(androidLocationProviderClientHelper);
        }
        return null;
    }

    /**
     * Getter to get A3LSettingsClient based on the current location service
     *
     * @param context used to get current location service
     * @return the instance of A3LSettingsClient, or null if no location service matches
     */
    public static A3LSettingsClient getSettingsClient(Context context) {
        if ("googleLocationService".equals(A3LLocation.getCurrentService(context))) {
            googleSettingsClientHelper = new GoogleSettingsClientHelper(context);
            return new A3LSettingsClient(googleSettingsClientHelper);
        } else if ("androidLocationService".equals(A3LLocation.getCurrentService(context))) {
            androidSettingsClientHelper = new AndroidSettingsClientHelper(context);
            return new A3LSettingsClient(androidSettingsClientHelper);
        }
        return null;
    }
}
