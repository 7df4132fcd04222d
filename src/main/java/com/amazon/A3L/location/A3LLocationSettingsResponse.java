package com.amazon.A3L.location;

import com.google.android.gms.common.api.Response;

/**
 * Location settings response obtained from location service providers. It holds an
 * {@link A3LLocationSettingsResult} as its result.
 */
public class A3LLocationSettingsResponse extends Response<A3LLocationSettingsResult> {
    /**
     * The result is kept by Response and read back through getResult().
     */
    public A3LLocationSettingsResponse(A3LLocationSettingsResult result) {
        super(result);
    }

    /**
     * Gets the states of location settings.
     */
    public A3LLocationSettingsStates getLocationSettingsStates() {
        return getResult().getLocationSettingsStates();
    }
}
