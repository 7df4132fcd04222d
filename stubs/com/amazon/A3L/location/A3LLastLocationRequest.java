// Stand-in for the A3L location SDK's A3LLastLocationRequest: the values of a last-known-location request.
package com.amazon.A3L.location;

public class A3LLastLocationRequest {

    private final int granularity;
    private final long maxUpdateAgeMillis;

    public A3LLastLocationRequest(int granularity, long maxUpdateAgeMillis) {
        this.granularity = granularity;
        this.maxUpdateAgeMillis = maxUpdateAgeMillis;
    }

    public int getGranularity() {
        return granularity;
    }

    public long getMaxUpdateAgeMillis() {
        return maxUpdateAgeMillis;
    }
}
