/*
 * Converts A3L request objects into Play services request objects by copying each getter into the
 * matching builder setter. Values are copied as they are, with no checks or defaults added here.
 * createLocationSettingsRequest reuses createLocationRequest for every nested request, and the
 * provider and settings helpers both depend on this class for their conversions.
 */
package com.amazon.A3L.location.internal.googleLocation;

import com.amazon.A3L.location.A3LCurrentLocationRequest;
import com.amazon.A3L.location.A3LLastLocationRequest;
import com.amazon.A3L.location.A3LLocationRequest;
import com.amazon.A3L.location.A3LLocationSettingsRequest;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.ArrayList;
import java.util.List;

public class GoogleLocationRequestHelper {

  /**
   * Only duration, granularity, priority and max update age are copied; the builder sets nothing
   * else.
   */
  public CurrentLocationRequest createCurrentLocationRequest(A3LCurrentLocationRequest a3LCurrentLocationRequest) {
    return new CurrentLocationRequest.Builder()
        .setDurationMillis(a3LCurrentLocationRequest.getDurationMillis())
        .setGranularity(a3LCurrentLocationRequest.getGranularity())
        .setPriority(a3LCurrentLocationRequest.getPriority())
        .setMaxUpdateAgeMillis(a3LCurrentLocationRequest.getMaxUpdateAgeMillis())
        .build();
  }

  /**
   * Only granularity and max update age exist on a last-location request, so only those two are
   * copied.
   */
  public LastLocationRequest createLastLocationRequest(A3LLastLocationRequest a3LLastLocationRequest) {
    return new LastLocationRequest.Builder()
        .setGranularity(a3LLastLocationRequest.getGranularity())
        .setMaxUpdateAgeMillis(a3LLastLocationRequest.getMaxUpdateAgeMillis())
        .build();
  }

  /**
   * Priority and interval are required by the Builder constructor; every other field is applied
   * through a setter before build.
   */
  public LocationRequest createLocationRequest(A3LLocationRequest a3LLocationRequest) {
    return new LocationRequest.Builder(a3LLocationRequest.getPriority(), a3LLocationRequest.getIntervalMillis())
        .setMinUpdateIntervalMillis(a3LLocationRequest.getMinUpdateIntervalMillis())
        .setMaxUpdates(a3LLocationRequest.getMaxUpdates())
        .setMinUpdateDistanceMeters(a3LLocationRequest.getMinUpdateDistanceMeters())
        .setMaxUpdateDelayMillis(a3LLocationRequest.getMaxUpdateDelayMillis())
        .setWaitForAccurateLocation(a3LLocationRequest.isWaitForAccurateLocation())
        .setDurationMillis(a3LLocationRequest.getDurationMillis())
        .setMaxUpdateAgeMillis(a3LLocationRequest.getMaxUpdateAgeMillis())
        .setGranularity(a3LLocationRequest.getGranularity())
        .build();
  }

  /**
   * The always-show and BLE flags are set on every call, whether or not the request holds any
   * location requests.
   */
  public LocationSettingsRequest createLocationSettingsRequest(A3LLocationSettingsRequest request) {
    LocationSettingsRequest.Builder locationSettingsBuilder = new LocationSettingsRequest.Builder()
        .setAlwaysShow(request.isAlwaysShow())
        .setNeedBle(request.isBleNeeded());

    // A null list adds no location requests at all, leaving the settings request with only the two
    // flags.
    if (request.getAllLocationRequests() != null) {
      List<LocationRequest> locationRequestList = new ArrayList<>();

      for (A3LLocationRequest a3LLocationRequest : request.getAllLocationRequests()) {
        // Null entries are skipped, so a list of r1, null, r2 produces two converted requests.
        if (a3LLocationRequest != null) {
          locationRequestList.add(createLocationRequest(a3LLocationRequest));
        }
      }
      // The converted requests are added in one call, in the order the A3L list gave them.
      locationSettingsBuilder.addAllLocationRequests(locationRequestList);
    }

    return locationSettingsBuilder.build();
  }
}
