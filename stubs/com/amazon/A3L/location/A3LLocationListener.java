// Stand-in for the A3L location SDK's A3LLocationListener: receives location fixes.
package com.amazon.A3L.location;

import android.location.Location;

public interface A3LLocationListener {
    void onLocationChanged(Location location);
}
