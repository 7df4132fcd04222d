// Stand-in for the A3L location SDK's A3LLocationProviderClient: hands each call to the Play services or platform helper it was built with.
package com.amazon.A3L.location;

import android.os.Looper;

import com.amazon.A3L.location.internal.androidLocation.AndroidLocationProviderClientHelper;
import com.amazon.A3L.location.internal.googleLocation.GoogleLocationProviderClientHelper;
import com.google.android.gms.tasks.Task;

public class A3LLocationProviderClient {

    private final GoogleLocationProviderClientHelper googleHelper;
    private final AndroidLocationProviderClientHelper androidHelper;

    A3LLocationProviderClient(GoogleLocationProviderClientHelper googleHelper) {
        this.googleHelper = googleHelper;
        this.androidHelper = null;
    }

    A3LLocationProviderClient(AndroidLocationProviderClientHelper androidHelper) {
        this.googleHelper = null;
        this.androidHelper = androidHelper;
    }

    public Task<Void> requestLocationUpdates(A3LLocationRequest request, A3LLocationListener listener, Looper looper) {
        if (googleHelper != null) {
            return googleHelper.requestLocationUpdates(request, listener, looper);
        }
        return androidHelper.requestLocationUpdates(request, listener, looper);
    }

    public Task<Void> removeLocationUpdates(A3LLocationListener listener) {
        if (googleHelper != null) {
            return googleHelper.removeLocationUpdates(listener);
        }
        return androidHelper.removeLocationUpdates(listener);
    }
}
