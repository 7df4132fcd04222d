// Stand-in for the A3L location SDK's A3LLocationAvailability: whether location is available.
package com.amazon.A3L.location;

public class A3LLocationAvailability {

    private final boolean locationAvailable;

    public A3LLocationAvailability(boolean locationAvailable) {
        this.locationAvailable = locationAvailable;
    }

    public boolean isLocationAvailable() {
        return locationAvailable;
    }
}
