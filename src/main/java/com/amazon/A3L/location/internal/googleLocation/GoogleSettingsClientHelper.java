/*
 * Checks device location settings through Play services' SettingsClient and reports the answer in
 * A3L types. The request is converted by GoogleLocationRequestHelper and the Play services task is
 * observed through a completion listener. Its LocationSettingsStates are copied into
 * A3LLocationSettingsStates, wrapped in an A3LLocationSettingsResult, then in an
 * A3LLocationSettingsResponse. The returned task fails with the Play services exception, or
 * succeeds with null when no states come back.
 */
package com.amazon.A3L.location.internal.googleLocation;

import android.content.Context;

import com.amazon.A3L.location.A3LLocationSettingsRequest;
import com.amazon.A3L.location.A3LLocationSettingsResponse;
import com.amazon.A3L.location.A3LLocationSettingsResult;
import com.amazon.A3L.location.A3LLocationSettingsStates;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

public class GoogleSettingsClientHelper {

  private final SettingsClient settingsClient;
  private final GoogleLocationRequestHelper googleLocationRequestHelper;

  /**
   * Uses the given SettingsClient; the Context constructor obtains one from LocationServices.
   */
  GoogleSettingsClientHelper(SettingsClient settingsClient) {
    this.googleLocationRequestHelper = new GoogleLocationRequestHelper();
    this.settingsClient = settingsClient;
  }

  public GoogleSettingsClientHelper(Context context) {
    this(LocationServices.getSettingsClient(context));
  }
  /**
   * Copies six flags: usable GPS, network and BLE, then present GPS, network and BLE. The argument
   * order must match the A3LLocationSettingsStates constructor, because all six are booleans and a
   * swap would still compile.
   */
  private A3LLocationSettingsStates copyGoogleToA3LLocationSettingsStates(LocationSettingsStates googleLocationSettingStates) {
    return new A3LLocationSettingsStates(
        googleLocationSettingStates.isGpsUsable(),
        googleLocationSettingStates.isNetworkLocationUsable(),
        googleLocationSettingStates.isBleUsable(),
        googleLocationSettingStates.isGpsPresent(),
        googleLocationSettingStates.isNetworkLocationPresent(),
        googleLocationSettingStates.isBlePresent()
        );
  }

  public Task<A3LLocationSettingsResponse> checkLocationSettings(A3LLocationSettingsRequest a3LLocationSettingsRequest) {
    LocationSettingsRequest locationSettingsRequest = googleLocationRequestHelper.createLocationSettingsRequest(a3LLocationSettingsRequest);

    Task<LocationSettingsResponse> googleTask = settingsClient.checkLocationSettings(locationSettingsRequest);

    TaskCompletionSource<A3LLocationSettingsResponse> a3LLocationSettingsTaskSource = new TaskCompletionSource<>();

    googleTask.addOnCompleteListener(task -> {
      if (task.getException() != null) {
        // The exception is forwarded unchanged, so callers see exactly what Play services
        // reported.
        a3LLocationSettingsTaskSource.setException(task.getException());
      } else {
        // A missing response and a response without states both complete successfully with a null
        // result, so callers must check for null.
        if (task.getResult() == null || task.getResult().getLocationSettingsStates() == null) {
          // trySetResult returns false, rather than throwing, if the source has somehow already
          // been completed.
          a3LLocationSettingsTaskSource.trySetResult(null);
        } else {
          A3LLocationSettingsStates a3LLocationSettingsStates = copyGoogleToA3LLocationSettingsStates(
              task.getResult().getLocationSettingsStates());

          A3LLocationSettingsResult a3LLocationSettingsResult = new A3LLocationSettingsResult(a3LLocationSettingsStates);

          A3LLocationSettingsResponse a3LLocationSettingsResponse = new A3LLocationSettingsResponse(a3LLocationSettingsResult);

          a3LLocationSettingsTaskSource.setResult(a3LLocationSettingsResponse);
        }
      }
    });

    // Returned at once, before the check finishes; it completes when the completion listener runs.
    return a3LLocationSettingsTaskSource.getTask();
  }

}
