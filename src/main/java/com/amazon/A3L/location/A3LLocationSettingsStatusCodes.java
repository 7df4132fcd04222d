/*
 * Extends the common Play services status codes with one settings-specific code; the private
 * constructor keeps the class from being instantiated.
 */
package com.amazon.A3L.location;

import com.google.android.gms.common.api.CommonStatusCodes;

/**
 * Status codes for location settings checks.
 */
public class A3LLocationSettingsStatusCodes extends CommonStatusCodes {
        public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;

    private A3LLocationSettingsStatusCodes() {
    }
}
