// Stand-in for the A3L location SDK's A3LCurrentLocationRequest: the values of a one-off location request.
package com.amazon.A3L.location;

public class A3LCurrentLocationRequest {

    private final long durationMillis;
    private final int granularity;
    private final int priority;
    private final long maxUpdateAgeMillis;

    public A3LCurrentLocationRequest(long durationMillis, int granularity, int priority, long maxUpdateAgeMillis) {
        this.durationMillis = durationMillis;
        this.granularity = granularity;
        this.priority = priority;
        this.maxUpdateAgeMillis = maxUpdateAgeMillis;
    }

    public long getDurationMillis() {
        return durationMillis;
    }

    public int getGranularity() {
        return granularity;
    }

    public int getPriority() {
        return priority;
    }

    public long getMaxUpdateAgeMillis() {
        return maxUpdateAgeMillis;
    }
}
