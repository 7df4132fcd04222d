/*
 * Builds a location settings snapshot from the platform: hardware presence comes from
 * PackageManager features, and GPS and network usability come from whether LocationManager reports
 * those providers enabled. checkLocationSettings computes the snapshot on a one-shot worker thread
 * and completes the task with a response wrapping a result whose Status is null.
 */
package com.amazon.A3L.location.internal.androidLocation;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.amazon.A3L.location.A3LLocationSettingsResponse;
import com.amazon.A3L.location.A3LLocationSettingsResult;
import com.amazon.A3L.location.A3LLocationSettingsStates;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AndroidSettingsClientHelper {

    private final LocationManager locationManager;
    private final PackageManager packageManager;

    public AndroidSettingsClientHelper(Context context) {
        this((LocationManager) context.getSystemService(Context.LOCATION_SERVICE), context.getPackageManager());
    }

    public AndroidSettingsClientHelper(LocationManager locationManager, PackageManager packageManager) {
        this.locationManager = locationManager;
        this.packageManager = packageManager;
    }

    private A3LLocationSettingsStates checkAvailabilityAndPresence() {
        boolean BLEPresent;
        boolean GPSPresent;
        boolean networkLocationPresent;
        boolean GPSUsable;
        boolean networkLocationUsable;
        boolean BLEUsable;

        BLEPresent = packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        GPSPresent = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
        networkLocationPresent = packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_NETWORK);

        // Enabled state is queried separately from the presence flags, so the usable and present
        // values are not cross-checked.
        GPSUsable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        networkLocationUsable = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Bluetooth LE counts as usable whenever the feature is present; whether the adapter is
        // switched on is not checked.
        BLEUsable = BLEPresent;

        // Argument order must match the states constructor: the three usable flags first, then the
        // three present flags, which differs from the local declaration order.
        return new A3LLocationSettingsStates(
                GPSUsable,
                networkLocationUsable,
                BLEUsable,
                GPSPresent,
                networkLocationPresent,
                BLEPresent
        );
    }


    public Task<A3LLocationSettingsResponse> checkLocationSettings() {
        TaskCompletionSource<A3LLocationSettingsResponse> taskCompletionSource = new TaskCompletionSource<>();

        ExecutorService executorService = Executors.newSingleThreadExecutor();
        try {
            executorService.execute(() -> {
                A3LLocationSettingsStates states = checkAvailabilityAndPresence();
                A3LLocationSettingsResult result = new A3LLocationSettingsResult(states);
                taskCompletionSource.setResult(new A3LLocationSettingsResponse(result));
            });
            // Shutting down after queueing lets the snapshot job finish and then frees the thread.
            executorService.shutdown();
        } catch (Exception exception) {
            taskCompletionSource.setException(exception);
        }

        return taskCompletionSource.getTask();
    }

}
