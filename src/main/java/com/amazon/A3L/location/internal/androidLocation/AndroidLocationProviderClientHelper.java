/*
 * Answers location queries through the platform LocationManager and returns each answer as a Play
 * services Task. getCurrentLocation, getLastLocation and requestLocationUpdates first pick a
 * provider through getLocationProvider and succeed with null when none is listed. Most calls run
 * their work on a fresh single-thread executor that is shut down right after the one job is
 * queued. The listener map links each caller listener to the platform wrapper registered for it,
 * so removeLocationUpdates can unregister the same object that requestLocationUpdates registered.
 */
package com.amazon.A3L.location.internal.androidLocation;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.location.LocationListenerCompat;

import com.amazon.A3L.location.A3LLocationAvailability;
import com.amazon.A3L.location.A3LLocationListener;
import com.amazon.A3L.location.A3LLocationRequest;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidLocationProviderClientHelper {

    private final LocationManager locationManager;
    private final Context context;
    /**
     * Keyed by caller listener, valued by the wrapper handed to LocationManager; entries are added
     * on request and removed on removal, both from the calling thread.
     */
    private final HashMap<A3LLocationListener, LocationListenerCompat> locationListenerHashMap;

    public AndroidLocationProviderClientHelper(Context context) {
        this((LocationManager) context.getSystemService(Context.LOCATION_SERVICE), context);
    }

    AndroidLocationProviderClientHelper(LocationManager locationManager, Context context) {
        this.locationManager = locationManager;
        this.context = context;

        this.locationListenerHashMap = new HashMap<>();
    }

    public Task<Location> getCurrentLocation(CancellationToken cancellationToken) {
        String locationProvider = getLocationProvider();
        CancellationSignal cancellationSignal = null;
        TaskCompletionSource<Location> locationTaskCompletionSource;
        // A null or already-cancelled token gets a plain completion source and no
        // CancellationSignal, so the platform request then runs without any way to cancel it.
        if (cancellationToken == null || cancellationToken.isCancellationRequested()) {
            locationTaskCompletionSource = new TaskCompletionSource<>();
        } else {
            final CancellationSignal signal = new CancellationSignal();
            cancellationSignal = signal;
            locationTaskCompletionSource = new TaskCompletionSource<>(cancellationToken);
            // Forwards token cancellation to the platform signal so the pending fix request is
            // dropped; the token-bound source cancels the Task itself.
            cancellationToken.onCanceledRequested(() -> signal.cancel());
        }

        // With no provider the task succeeds with null rather than failing.
        if (locationProvider == null) {
            locationTaskCompletionSource.trySetResult(null);
            return locationTaskCompletionSource.getTask();
        }
        try {
            // From API 30 on, the executor-based getCurrentLocation is used and its callback runs
            // on the main executor.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                locationManager.getCurrentLocation(
                        locationProvider,
                        cancellationSignal,
                        context.getMainExecutor(),
                        location -> {
                            // trySetResult is used because the source may already be cancelled
                            // through the token, where setResult would throw.
                            locationTaskCompletionSource.trySetResult(location);
                        });
            } else {
                // Older levels fall back to a single update; with a null Looper the platform
                // delivers on the calling thread's looper, and the cancellation signal is not
                // used.
                locationManager.requestSingleUpdate(locationProvider,
                        location -> {
                            locationTaskCompletionSource.trySetResult(location);
                        },
                        null);
            }
        } catch (Exception exception) {
            // Catches synchronous failures from the platform call, such as a missing location
            // permission.
            locationTaskCompletionSource.setException(exception);
        }
        return locationTaskCompletionSource.getTask();
    }

    public Task<Location> getLastLocation() {
        // Each call gets its own executor; shutting it down after queueing lets the one job finish
        // and the thread exit.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        TaskCompletionSource<Location> locationTaskCompletionSource = new TaskCompletionSource<>();

        String locationProvider = getLocationProvider();
        if (locationProvider == null) {
            locationTaskCompletionSource.trySetResult(null);
            return locationTaskCompletionSource.getTask();
        }
        try {
            executorService.execute(() -> {
                try {
                    // The result is null when the provider has no cached fix.
                    locationTaskCompletionSource.trySetResult(locationManager.getLastKnownLocation(locationProvider));
                } catch (Exception e) {
                    locationTaskCompletionSource.trySetException(e);
                }
            });
            executorService.shutdown();
        } catch (Exception exception) {
            locationTaskCompletionSource.setException(exception);
        }
        return locationTaskCompletionSource.getTask();
    }

    private String getLocationProvider() {
        List<String> providers = locationManager.getAllProviders();
        // Preference order is fused (API 31 and later only), then GPS, then network; for example,
        // a device listing only network and GPS gets GPS.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && providers.contains(LocationManager.FUSED_PROVIDER)) {
            return LocationManager.FUSED_PROVIDER;
        }
        if (providers.contains(LocationManager.GPS_PROVIDER)) {
            return LocationManager.GPS_PROVIDER;
        }
        if (providers.contains(LocationManager.NETWORK_PROVIDER)) {
            return LocationManager.NETWORK_PROVIDER;
        }
        return null;
    }

    /**
     * Unlike the location methods, this does not depend on a provider being listed; it reports
     * only whether location is switched on.
     */
    public Task<A3LLocationAvailability> getLocationAvailability() {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        TaskCompletionSource<A3LLocationAvailability> a3LLocationAvailabilityTaskCompletionSource = new TaskCompletionSource<>();

        try {
            executorService.execute(() -> {
                boolean locationEnabled = isLocationEnabled();
                a3LLocationAvailabilityTaskCompletionSource.setResult(new A3LLocationAvailability(locationEnabled));
            });
            executorService.shutdown();
        } catch (Exception exception) {
            a3LLocationAvailabilityTaskCompletionSource.setException(exception);
        }
        return a3LLocationAvailabilityTaskCompletionSource.getTask();
    }

    /**
     * From API 28 this asks LocationManager directly; earlier levels read the secure LOCATION_MODE
     * setting and treat a missing value as off.
     */
    protected boolean isLocationEnabled() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return locationManager.isLocationEnabled();
        } else {
            int mode = Settings.Secure.getInt(
                    context.getContentResolver(),
                    Settings.Secure.LOCATION_MODE,
                    Settings.Secure.LOCATION_MODE_OFF);
            return (mode != Settings.Secure.LOCATION_MODE_OFF);
        }
    }

    public Task<Void> requestLocationUpdates(A3LLocationRequest locationRequest, A3LLocationListener locationListener, Looper looper) {
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        TaskCompletionSource<Void> locationTaskCompletionSource = new TaskCompletionSource<>();

        LocationListenerCompat locationListenerCompat;
        // Reuses the wrapper already stored for this listener, so a repeated request re-registers
        // the same platform listener instead of adding a second one.
        if (locationListenerHashMap.containsKey(locationListener)) {
            locationListenerCompat = locationListenerHashMap.get(locationListener);
        } else {
            locationListenerCompat = (LocationListenerCompat) locationListener::onLocationChanged;
        }

        // The mapping is stored even when no provider is found below, so removeLocationUpdates
        // still recognises the listener.
        if (!locationListenerHashMap.containsKey(locationListener)) {
            locationListenerHashMap.put(locationListener, locationListenerCompat);
        }

        String locationProvider = getLocationProvider();
        if (locationProvider == null) {
            locationTaskCompletionSource.trySetResult(null);
            return locationTaskCompletionSource.getTask();
        }

        try {
            executorService.execute(() -> {
                try {
                    // Only the interval and distance from the request reach the platform; updates
                    // are delivered on the supplied looper.
                    locationManager.requestLocationUpdates(
                            locationProvider,
                            locationRequest.getMinUpdateIntervalMillis(),
                            locationRequest.getMinUpdateDistanceMeters(),
                            locationListenerCompat,
                            looper);
                    // Completes once registration returns, not when a location arrives.
                    locationTaskCompletionSource.setResult(null);
                } catch (Exception e) {
                    locationTaskCompletionSource.trySetException(e);
                }
            });
            executorService.shutdown();
        } catch (Exception exception) {
            locationTaskCompletionSource.setException(exception);
        }
        return locationTaskCompletionSource.getTask();
    }

    public Task<Void> removeLocationUpdates(A3LLocationListener listener) {
        TaskCompletionSource<Void> locationTaskCompletionSource = new TaskCompletionSource<>();

        try {
            // An unknown listener completes successfully with no action. The map entry is removed
            // with the updates, so a later request makes a new wrapper.
            if (locationListenerHashMap.containsKey(listener)) {
                // remove hands back the stored wrapper and drops the entry in one step, so
                // unregistering uses the exact object that was registered.
                LocationListenerCompat locationListenerCompat = locationListenerHashMap.remove(listener);
                ExecutorService executorService = Executors.newSingleThreadExecutor();
                executorService.execute(() -> {
                    locationManager.removeUpdates(Objects.requireNonNull(locationListenerCompat));
                    locationTaskCompletionSource.setResult(null);
                });
                executorService.shutdown();
            } else {
                locationTaskCompletionSource.setResult(null);
            }
        } catch (Exception exception) {
            locationTaskCompletionSource.setException(exception);
        }
        return locationTaskCompletionSource.getTask();
    }

}
