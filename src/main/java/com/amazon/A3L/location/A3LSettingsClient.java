/*
 * Routes location settings checks to one of two helpers, chosen by which package-private
 * constructor built the client. Each constructor sets one helper and leaves the other null.
 * checkLocationSettings prefers the Google helper; otherwise it calls the Android helper, which
 * reports the device's own provider and feature states.
 */
package com.amazon.A3L.location;

import com.amazon.A3L.location.internal.androidLocation.AndroidSettingsClientHelper;
import com.amazon.A3L.location.internal.googleLocation.GoogleSettingsClientHelper;
import com.google.android.gms.tasks.Task;

public class A3LSettingsClient {

    private final AndroidSettingsClientHelper androidSettingsClientHelper;
    private final GoogleSettingsClientHelper googleSettingsClientHelper;

    A3LSettingsClient(GoogleSettingsClientHelper googleSettingsClientHelper) {
        this.googleSettingsClientHelper = googleSettingsClientHelper;
        this.androidSettingsClientHelper = null;
    }

    A3LSettingsClient(AndroidSettingsClientHelper androidSettingsClientHelper) {
        this.googleSettingsClientHelper = null;
        this.androidSettingsClientHelper = androidSettingsClientHelper;
    }

    public Task<A3LLocationSettingsResponse> checkLocationSettings(A3LLocationSettingsRequest settingsRequest) {
        if (googleSettingsClientHelper != null) {
            return googleSettingsClientHelper.checkLocationSettings(settingsRequest);
        } else {
            // The request is not passed on here, so its contents have no effect on the Android
            // path.
            return androidSettingsClientHelper.checkLocationSettings();
        }
    }

}
