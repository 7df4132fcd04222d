package com.amazon.A3L.location.internal.utils;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailabilityLight;

/**
 * @hide
 */
public class PlayServicesHelper {

  /**
   * checks if play services is available on the device
   * @return true if play services is available on the device, false otherwise
   */
  public boolean isGooglePlayServicesAvailable(Context context) {
    // Only ConnectionResult.SUCCESS counts as available, so any other status code gives false. An
    // exception during the check also gives false instead of being thrown.
    try {
      final int status = GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context);
      return status == ConnectionResult.SUCCESS;

    } catch (Exception e) {
      return false;
    }
  }
}
