/*
 * Adapts the A3L location calls onto Play services' FusedLocationProviderClient. A3L request
 * objects are converted by GoogleLocationRequestHelper, the call is forwarded, and the Play
 * services Task is returned; location availability is re-wrapped into an A3L type through a
 * TaskCompletionSource. Listener registration records which Play services listener was made for
 * each A3L listener, so removeLocationUpdates only reaches the client for a listener that went
 * through requestLocationUpdates first. Both constructors end in the package-private one, which
 * takes the client directly.
 */
package com.amazon.A3L.location.internal.googleLocation;

import android.content.Context;
import android.location.Location;
import android.os.Looper;

import com.amazon.A3L.location.A3LCurrentLocationRequest;
import com.amazon.A3L.location.A3LLastLocationRequest;
import com.amazon.A3L.location.A3LLocationAvailability;
import com.amazon.A3L.location.A3LLocationListener;
import com.amazon.A3L.location.A3LLocationRequest;
import com.google.android.gms.location.CurrentLocationRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LastLocationRequest;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;

public class GoogleLocationProviderClientHelper {

  private final FusedLocationProviderClient fusedLocationProviderClient;
  private final GoogleLocationRequestHelper googleLocationRequestHelper;
  /**
   * Maps each A3L listener to the one Play services listener created for it, so
   * removeLocationUpdates can pass the same instance that was registered. Entries are removed by
   * removeLocationUpdates, and HashMap is not synchronized.
   */
  private HashMap<A3LLocationListener, LocationListener> locationListenerHashMap;

  /**
   * Takes the client as given, so a prepared client can be supplied; the public constructor gets
   * one from LocationServices using a Context.
   */
  GoogleLocationProviderClientHelper(FusedLocationProviderClient fusedLocationProviderClient) {
    this.googleLocationRequestHelper = new GoogleLocationRequestHelper();
    this.fusedLocationProviderClient = fusedLocationProviderClient;
    this.locationListenerHashMap = new HashMap<>();
  }

  public GoogleLocationProviderClientHelper(Context context) {
    this(LocationServices.getFusedLocationProviderClient(context));
  }

  /**
   * Priority is passed through unconverted, unlike the overload that takes an A3L request.
   */
  public Task<Location> getCurrentLocation(int priority, CancellationToken cancellationToken) {

    return fusedLocationProviderClient.getCurrentLocation(priority, cancellationToken);
  }

  /**
   * The A3L request is rebuilt as a CurrentLocationRequest, and the cancellation token is
   * forwarded untouched.
   */
  public Task<Location> getCurrentLocation(A3LCurrentLocationRequest a3LCurrentLocationRequest, CancellationToken cancellationToken) {
    CurrentLocationRequest currentLocationRequest = googleLocationRequestHelper.createCurrentLocationRequest(a3LCurrentLocationRequest);

    return fusedLocationProviderClient.getCurrentLocation(currentLocationRequest, cancellationToken);
  }

  public Task<Location> getLastLocation() {

    return fusedLocationProviderClient.getLastLocation();
  }

  public Task<Location> getLastLocation(A3LLastLocationRequest a3LLastLocationRequest) {
    LastLocationRequest lastLocationRequest = googleLocationRequestHelper.createLastLocationRequest(a3LLastLocationRequest);

    return fusedLocationProviderClient.getLastLocation(lastLocationRequest);
  }

  /**
   * The returned task completes only when the Play services task does: a failure carries its
   * exception over unchanged, and a success keeps only the isLocationAvailable flag.
   */
  public Task<A3LLocationAvailability> getLocationAvailability() {
    Task<LocationAvailability> googleLocationAvailabilityTask = fusedLocationProviderClient.getLocationAvailability();
    TaskCompletionSource<A3LLocationAvailability> a3LLocationAvailabilityTaskSource = new TaskCompletionSource<>();

    googleLocationAvailabilityTask.addOnCompleteListener( task -> {
        if (task.getException() != null ) {
          a3LLocationAvailabilityTaskSource.setException(task.getException());
        } else {
          boolean isLocationAvailable = task.getResult().isLocationAvailable();
          a3LLocationAvailabilityTaskSource.setResult(new A3LLocationAvailability(isLocationAvailable));
        }
      } );

    return a3LLocationAvailabilityTaskSource.getTask();
  }
  public Task<Void> requestLocationUpdates(A3LLocationRequest a3LLocationRequest,
      A3LLocationListener locationListener, Looper looper) {

    LocationRequest locationRequest = googleLocationRequestHelper.createLocationRequest(a3LLocationRequest);

    // A method reference yields a new object on each evaluation, so the stored wrapper must be
    // reused; otherwise a second request, and any later removal, would hand the client an instance
    // it never registered.
    LocationListener myLocationListener;
    if (locationListenerHashMap.containsKey(locationListener)) {
      myLocationListener = locationListenerHashMap.get(locationListener);
    } else {
      // The wrapper forwards each Location delivered by Play services to the A3L listener's
      // onLocationChanged.
      myLocationListener = locationListener::onLocationChanged;
    }

    // Only the first registration of an A3L listener stores an entry; repeat calls keep the
    // existing mapping and pass the same wrapper again.
    if (!locationListenerHashMap.containsKey(locationListener)) {
      locationListenerHashMap.put(locationListener, myLocationListener);
    }

    return fusedLocationProviderClient.requestLocationUpdates(locationRequest, myLocationListener,looper);
  }

  public Task<Void> removeLocationUpdates(A3LLocationListener locationListener) {
    if (locationListenerHashMap.containsKey(locationListener)) {
      // Removing the entry while passing its value ensures a second removal for the same listener
      // takes the other branch instead of calling the client again.
      return fusedLocationProviderClient.removeLocationUpdates(locationListenerHashMap.remove(locationListener));
    } else {
      // For a listener that was never registered, or was already removed, the client is not called
      // and an already-successful task with a null result is returned.
      TaskCompletionSource<Void> taskCompletionSource = new TaskCompletionSource<>();
      taskCompletionSource.setResult(null);
      return taskCompletionSource.getTask();
    }
  }
}
