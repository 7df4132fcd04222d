/*
 * Holds the settings for one location-update request: a priority, timing limits, a distance and
 * count cap, a fix-age limit, a granularity and a wait-for-accuracy flag. A request can be made in
 * two ways. The deprecated no-argument constructor (or create()) can be changed in place through
 * chained setters. The Builder instead stores -1 sentinels and resolves them against the interval
 * in build(), then passes its fields to the package-private constructor. The Parcel constructor
 * and writeToParcel must agree on field order. isPassive and isBatched decide which fields equals
 * compares and which parts toString prints.
 */
package com.amazon.A3L.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import com.amazon.A3L.location.internal.utils.A3LRequestUtil;
import com.amazon.A3L.location.internal.utils.GranularityHelper;
import com.amazon.A3L.location.internal.utils.Preconditions;
import com.amazon.A3L.location.internal.utils.PriorityHelper;

import java.util.Arrays;

public class A3LLocationRequest implements Parcelable {
    /**
     * Priority codes. PRIORITY_NO_POWER (105) is the only value isPassive treats as passive, and
     * balanced (102) is the default for the no-argument constructor and Builder(long).
     */
    @Deprecated
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    @Deprecated
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    @Deprecated
    public static final int PRIORITY_LOW_POWER = 104;
    @Deprecated
    public static final int PRIORITY_NO_POWER = 105;
    /**
     * Rebuilds a request through the Parcel constructor, so parcelling round-trips only while both
     * sides keep the same field order.
     */
    public static final Creator<A3LLocationRequest> CREATOR = new Creator<A3LLocationRequest>() {
        public A3LLocationRequest createFromParcel(Parcel in) {
            return new A3LLocationRequest(in);
        }

        public A3LLocationRequest[] newArray(int size) {
            return new A3LLocationRequest[size];
        }
    };
    private int priority;
    private long intervalMillis;
    private long minUpdateIntervalMillis;
    private long maxUpdateDelayMillis;
    private long durationMillis;
    private int maxUpdates;
    private float minUpdateDistanceMeters;
    private boolean waitForAccurateLocation;
    private long maxUpdateAgeMillis;
    private int granularity;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which differs from the
     * declaration order: maxUpdates comes before minUpdateDistanceMeters and maxUpdateDelayMillis.
     * Moving one read without the matching write shifts every later value. The boolean travels as
     * an int, and only 1 reads as true.
     */
    A3LLocationRequest(Parcel in) {
        priority = in.readInt();
        intervalMillis = in.readLong();
        minUpdateIntervalMillis = in.readLong();
        maxUpdates = in.readInt();
        minUpdateDistanceMeters = in.readFloat();
        maxUpdateDelayMillis = in.readLong();
        waitForAccurateLocation = in.readInt() == 1;
        durationMillis = in.readLong();
        maxUpdateAgeMillis = in.readLong();
        granularity = in.readInt();
    }

    /**
     * The default fastest interval of 600000 is exactly 3600000 / 6, and maxUpdateAgeMillis starts
     * equal to the interval. setInterval checks for these two relations to decide whether to
     * rescale those fields along with the interval.
     */
    @Deprecated
    public A3LLocationRequest() {
        priority = PRIORITY_BALANCED_POWER_ACCURACY;
        intervalMillis = 3600000L;
        minUpdateIntervalMillis = 600000L;
        maxUpdateDelayMillis = 0L;
        durationMillis = Long.MAX_VALUE;
        maxUpdates = Integer.MAX_VALUE;
        minUpdateDistanceMeters = 0.0F;
        waitForAccurateLocation = true;
        maxUpdateAgeMillis = intervalMillis;
        granularity = 0;
    }

    /**
     * Copies the builder's fields without checking them; the -1 sentinels are replaced in
     * Builder.build() before this runs.
     */
    A3LLocationRequest(Builder builder) {
        priority = builder.priority;
        intervalMillis = builder.intervalMillis;
        minUpdateIntervalMillis = builder.minUpdateIntervalMillis;
        maxUpdateDelayMillis = builder.maxUpdateDelayMillis;
        durationMillis = builder.durationMillis;
        maxUpdates = builder.maxUpdates;
        minUpdateDistanceMeters = builder.minUpdateDistanceMeters;
        waitForAccurateLocation = builder.waitForAccurateLocation;
        maxUpdateAgeMillis = builder.maxUpdateAgeMillis;
        granularity = builder.granularity;
    }

    @Deprecated
    public static A3LLocationRequest create() {
        return new A3LLocationRequest();
    }

    /**
     * instanceof also rejects null. Because priorities must match first, the interval is skipped
     * only when both requests are passive. The max delay is compared only when both are batched,
     * so two non-batched requests with delays 0 and 5000 can still be equal.
     */
    public boolean equals(Object o) {
        if (!(o instanceof A3LLocationRequest)) {
            return false;
        } else {
            A3LLocationRequest request = (A3LLocationRequest)o;
            if (this.priority != request.priority) {
                return false;
            } else if (this.intervalMillis != request.intervalMillis && !this.isPassive()) {
                return false;
            } else if (this.minUpdateIntervalMillis != request.minUpdateIntervalMillis) {
                return false;
            } else if (this.isBatched() != request.isBatched()) {
                return false;
            } else if (this.maxUpdateDelayMillis != request.maxUpdateDelayMillis && this.isBatched()) {
                return false;
            } else if (this.durationMillis != request.durationMillis) {
                return false;
            } else if (this.maxUpdates != request.maxUpdates) {
                return false;
            } else if (this.minUpdateDistanceMeters != request.minUpdateDistanceMeters) {
                return false;
            } else if (this.waitForAccurateLocation != request.waitForAccurateLocation) {
                return false;
            } else if (this.maxUpdateAgeMillis != request.maxUpdateAgeMillis) {
                return false;
            } else {
                return this.granularity == request.granularity;
            }
        }
    }

    public long getDurationMillis() {
        return this.durationMillis;
    }

    /**
     * Adds the remaining duration to the current elapsed-realtime clock. The XOR test is negative
     * only when the sum's sign differs from both operands, which means it overflowed. With the
     * default duration of Long.MAX_VALUE, any positive clock reading overflows, so Long.MAX_VALUE
     * is returned.
     */
    @Deprecated
    public long getExpirationTime() {
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long durationMillis = this.durationMillis;
        long expirationTime = elapsedRealtime + durationMillis;
        // Saturate to Long.MAX_VALUE on overflow
        return ((elapsedRealtime ^ expirationTime) & (durationMillis ^ expirationTime)) < 0L ? Long.MAX_VALUE : expirationTime;
    }

    @Deprecated
    public long getFastestInterval() {
        return this.minUpdateIntervalMillis;
    }

    public int getGranularity() {
        return this.granularity;
    }

    @Deprecated
    public long getInterval() {
        return this.intervalMillis;
    }

    public long getIntervalMillis() {
        return this.intervalMillis;
    }

    public long getMaxUpdateAgeMillis() {
        return this.maxUpdateAgeMillis;
    }

    public long getMaxUpdateDelayMillis() {
        return this.maxUpdateDelayMillis;
    }

    public int getMaxUpdates() {
        return this.maxUpdates;
    }

    @Deprecated
    public long getMaxWaitTime() {
        return this.maxUpdateDelayMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return this.minUpdateDistanceMeters;
    }

    public long getMinUpdateIntervalMillis() {
        return this.minUpdateIntervalMillis;
    }

    @Deprecated
    public int getNumUpdates() {
        return this.maxUpdates;
    }

    public int getPriority() {
        return this.priority;
    }


    @Deprecated
    public float getSmallestDisplacement() {
        return this.minUpdateDistanceMeters;
    }

    /**
     * Hashes six of the fields, boxed into an Object array. Requests that differ only in
     * maxUpdates, minUpdateDistanceMeters, maxUpdateDelayMillis or waitForAccurateLocation share a
     * hash but can still compare unequal.
     */
    public int hashCode() {
        return Arrays.hashCode(
                new Object[]{
                        this.priority,
                        this.intervalMillis,
                        this.minUpdateIntervalMillis,
                        this.durationMillis,
                        this.granularity,
                        this.maxUpdateAgeMillis
                });
    }

    /**
     * A request is batched only when the delay is more than twice the interval. With an interval
     * of 10000, a delay of 20000 is not batched but 20001 is. A delay of 0 is never batched.
     */
    public boolean isBatched() {
        return this.maxUpdateDelayMillis > 0L && this.maxUpdateDelayMillis > this.intervalMillis * 2L;
    }

    public boolean isPassive() {
        return this.priority == PRIORITY_NO_POWER;
    }

    public boolean isWaitForAccurateLocation() {
        return this.waitForAccurateLocation;
    }

    /**
     * Returns true whether or not setFastestInterval was ever called.
     */
    @Deprecated
    public boolean isFastestIntervalExplicitlySet() {
        return true;
    }

    @Deprecated
    public A3LLocationRequest setExpirationDuration(long durationMillis) {
        Preconditions.checkArgument(durationMillis > 0L, "durationMillis must be greater than 0");
        this.durationMillis = durationMillis;
        return this;
    }

    /**
     * Turns an absolute elapsed-realtime deadline into a duration counted from now, clamped to at
     * least 1. If now is 5000 and the deadline is 3000, the duration becomes max(1, -2000) = 1.
     */
    @Deprecated
    public A3LLocationRequest setExpirationTime(long expirationTime) {
        this.durationMillis = Math.max(1L, expirationTime - SystemClock.elapsedRealtime());
        return this;
    }

    @Deprecated
    public A3LLocationRequest setFastestInterval(long fastestIntervalMillis) throws IllegalArgumentException {
        Preconditions.checkArgument(fastestIntervalMillis >= 0L,
                "illegal fastest interval: " + fastestIntervalMillis);
        this.minUpdateIntervalMillis = fastestIntervalMillis;
        return this;
    }

    /**
     * Both checks compare against the old interval, so they must run before the field is
     * overwritten. From the defaults, setInterval(60000) gives a fastest interval of 10000 and a
     * max age of 60000. A fastest interval set earlier to anything other than the old interval / 6
     * (integer division) stays as it was.
     */
    @Deprecated
    public A3LLocationRequest setInterval(long intervalMillis) throws IllegalArgumentException {
        Preconditions.checkArgument(intervalMillis >= 0L, "intervalMillis must be greater than or equal to 0");
        if (this.minUpdateIntervalMillis == this.intervalMillis / 6L) {
            this.minUpdateIntervalMillis = intervalMillis / 6L;
        }

        if (this.maxUpdateAgeMillis == this.intervalMillis) {
            this.maxUpdateAgeMillis = intervalMillis;
        }

        this.intervalMillis = intervalMillis;
        return this;
    }

    /**
     * Stored as given; unlike Builder.build(), nothing here raises the delay to at least the
     * interval.
     */
    @Deprecated
    public A3LLocationRequest setMaxWaitTime(long maxWaitTimeMillis) throws IllegalArgumentException {
        Preconditions.checkArgument(maxWaitTimeMillis >= 0L, "illegal max wait time: " + maxWaitTimeMillis);
        this.maxUpdateDelayMillis = maxWaitTimeMillis;
        return this;
    }

    @Deprecated
    public A3LLocationRequest setNumUpdates(int numUpdates) throws IllegalArgumentException {
        Preconditions.checkArgument(numUpdates > 0, "invalid numUpdates: " + numUpdates);
        this.maxUpdates = numUpdates;
        return this;
    }

    /**
     * PriorityHelper.checkPriority validates the value before it is stored.
     */
    @Deprecated
    public A3LLocationRequest setPriority(int priority) {
        PriorityHelper.checkPriority(priority);
        this.priority = priority;
        return this;
    }
    @Deprecated
    public A3LLocationRequest setSmallestDisplacement(float smallestDisplacementMeters) {
        Preconditions.checkArgument(smallestDisplacementMeters >= 0.0F, "invalid displacement: " + smallestDisplacementMeters);
        this.minUpdateDistanceMeters = smallestDisplacementMeters;
        return this;
    }

    @Deprecated
    public A3LLocationRequest setWaitForAccurateLocation(boolean waitForAccurateLocation) {
        this.waitForAccurateLocation = waitForAccurateLocation;
        return this;
    }

    /**
     * A non-passive request starts with "@", the formatted interval, "/delay" when batched, then
     * the priority name. A passive request starts with only the priority name. Every later part is
     * added only when its value differs from its default, so a plain request prints just the
     * header and the closing bracket.
     */
    public String toString() {
        StringBuilder builder = new StringBuilder("Request[");
        if (this.isPassive()) {
            builder.append(PriorityHelper.convertPriorityToString(this.priority));
        } else {
            builder.append("@");
            builder.append(A3LRequestUtil.getFormattedMillis(this.intervalMillis));
            if (this.isBatched()) {
                builder.append("/");
                builder.append(A3LRequestUtil.getFormattedMillis(this.maxUpdateDelayMillis));
            }

            builder.append(" ");
            builder.append(PriorityHelper.convertPriorityToString(this.priority));
        }

        // A passive request always prints its fastest interval, because its interval is not
        // printed in the header.
        if (this.isPassive() || this.minUpdateIntervalMillis != this.intervalMillis) {
            builder.append(", minUpdateInterval=");
            builder.append(A3LRequestUtil.getFormattedMillis(this.minUpdateIntervalMillis));
        }

        if (this.minUpdateDistanceMeters > 0.0F) {
            builder.append(", minUpdateDistance=");
            builder.append(this.minUpdateDistanceMeters);
        }

        // The baseline for max age is Long.MAX_VALUE for passive requests and the interval
        // otherwise; only a differing value is printed.
        if (this.isPassive() ? this.maxUpdateAgeMillis != Long.MAX_VALUE : this.maxUpdateAgeMillis != this.intervalMillis) {
            builder.append(", maxUpdateAge=");
            builder.append(A3LRequestUtil.getFormattedMillis(this.maxUpdateAgeMillis));
        }

        if (this.durationMillis != Long.MAX_VALUE) {
            builder.append(", duration=");
            builder.append(A3LRequestUtil.getFormattedMillis(this.durationMillis));
        }

        if (this.maxUpdates != Integer.MAX_VALUE) {
            builder.append(", maxUpdates=");
            builder.append(this.maxUpdates);
        }

        if (this.granularity != 0) {
            builder.append(", ");
            builder.append(GranularityHelper.convertGranularityToString(this.granularity));
        }

        if (this.waitForAccurateLocation) {
            builder.append(", waitForAccurateLocation");
        }

        builder.append(']');
        return builder.toString();
    }

    /**
     * Must write in the same order the Parcel constructor reads, with the boolean as 1 or 0.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(getPriority());
        parcel.writeLong(getIntervalMillis());
        parcel.writeLong(getMinUpdateIntervalMillis());
        parcel.writeInt(getMaxUpdates());
        parcel.writeFloat(getMinUpdateDistanceMeters());
        parcel.writeLong(getMaxUpdateDelayMillis());
        parcel.writeInt(isWaitForAccurateLocation() ? 1 : 0);
        parcel.writeLong(getDurationMillis());
        parcel.writeLong(getMaxUpdateAgeMillis());
        parcel.writeInt(getGranularity());
    }

    public int describeContents() {
        return 0;
    }

    /**
     * A mutable builder whose setters validate each value. Derived values are worked out only in
     * build(), so the setters can be called in any order.
     */
    public static final class Builder {
        /**
         * Both sentinels equal -1 and mean "take the interval" once build() runs; the setters also
         * accept -1 to restore this behaviour.
         */
        public static final long IMPLICIT_MAX_UPDATE_AGE = -1L;
        public static final long IMPLICIT_MIN_UPDATE_INTERVAL = -1L;
        private int priority;
        private long intervalMillis;
        private long minUpdateIntervalMillis;
        private long maxUpdateDelayMillis;
        private long durationMillis;
        private int maxUpdates;
        private float minUpdateDistanceMeters;
        private boolean waitForAccurateLocation;
        private long maxUpdateAgeMillis;
        private int granularity;

        public Builder(long intervalMillis) {
            this(PRIORITY_BALANCED_POWER_ACCURACY, intervalMillis);
        }

        /**
         * Checks the interval and priority first. Everything else starts at the value the request
         * treats as unset: no batching, unlimited duration and count, zero distance, granularity
         * 0.
         */
        public Builder(int priority, long intervalMillis) {
            Preconditions.checkArgument(intervalMillis >= 0L, "intervalMillis must be greater than or equal to 0");
            PriorityHelper.checkPriority(priority);
            this.priority = priority;
            this.intervalMillis = intervalMillis;
            this.minUpdateIntervalMillis = IMPLICIT_MIN_UPDATE_INTERVAL;
            this.maxUpdateDelayMillis = 0L;
            this.durationMillis = Long.MAX_VALUE;
            this.maxUpdates = Integer.MAX_VALUE;
            this.minUpdateDistanceMeters = 0.0F;
            this.waitForAccurateLocation = true;
            this.maxUpdateAgeMillis = IMPLICIT_MAX_UPDATE_AGE;
            this.granularity = 0;
        }

        /**
         * Copies values that are already resolved, so no sentinels remain. A later
         * setIntervalMillis will not carry the fastest interval or max age along with it, although
         * build() still caps the fastest interval.
         */
        public Builder(A3LLocationRequest prev) {
            this.priority = prev.getPriority();
            this.intervalMillis = prev.getIntervalMillis();
            this.minUpdateIntervalMillis = prev.getMinUpdateIntervalMillis();
            this.maxUpdateDelayMillis = prev.getMaxUpdateDelayMillis();
            this.durationMillis = prev.getDurationMillis();
            this.maxUpdates = prev.getMaxUpdates();
            this.minUpdateDistanceMeters = prev.getMinUpdateDistanceMeters();
            this.waitForAccurateLocation = prev.isWaitForAccurateLocation();
            this.maxUpdateAgeMillis = prev.getMaxUpdateAgeMillis();
            this.granularity = prev.getGranularity();
        }

        /**
         * Worked case with an interval of 10000: a sentinel fastest interval becomes 10000, while
         * 20000 is capped to 10000 unless the priority is PRIORITY_NO_POWER, in which case it
         * stays 20000. A delay of 0 is raised to 10000, which isBatched treats as not batched. A
         * sentinel max age becomes 10000. This writes the resolved values back into the builder,
         * so sentinels are gone after the first build().
         */
        public A3LLocationRequest build() {
            if (this.minUpdateIntervalMillis == IMPLICIT_MIN_UPDATE_INTERVAL) {
                this.minUpdateIntervalMillis = this.intervalMillis;
            } else if (this.priority != PRIORITY_NO_POWER) {
                this.minUpdateIntervalMillis = Math.min(this.minUpdateIntervalMillis, this.intervalMillis);
            }

            this.maxUpdateDelayMillis = Math.max(this.maxUpdateDelayMillis, this.intervalMillis);
            if (this.maxUpdateAgeMillis == IMPLICIT_MAX_UPDATE_AGE) {
                this.maxUpdateAgeMillis = this.intervalMillis;
            }

            return new A3LLocationRequest(this);
        }

        public Builder setDurationMillis(long durationMillis) {
            Preconditions.checkArgument(durationMillis > 0L, "durationMillis must be greater than 0");
            this.durationMillis = durationMillis;
            return this;
        }

        public Builder setGranularity(int granularity) {
            GranularityHelper.checkGranularity(granularity);
            this.granularity = granularity;
            return this;
        }

        /**
         * Only stores the value; the fields that depend on the interval are worked out later in
         * build().
         */
        public Builder setIntervalMillis(long intervalMillis) {
            Preconditions.checkArgument(intervalMillis >= 0L, "intervalMillis must be greater than or equal to 0");
            this.intervalMillis = intervalMillis;
            return this;
        }

        public Builder setMaxUpdateAgeMillis(long maxUpdateAgeMillis) {
            Preconditions.checkArgument(maxUpdateAgeMillis == IMPLICIT_MAX_UPDATE_AGE || maxUpdateAgeMillis >= 0L,
                    "maxUpdateAgeMillis must be greater than or equal to 0, or IMPLICIT_MAX_UPDATE_AGE");
            this.maxUpdateAgeMillis = maxUpdateAgeMillis;
            return this;
        }

        /**
         * Any value below the interval is raised to the interval in build().
         */
        public Builder setMaxUpdateDelayMillis(long maxUpdateDelayMillis) {
            Preconditions.checkArgument(maxUpdateDelayMillis >= 0L, "maxUpdateDelayMillis must be greater than or equal to 0");
            this.maxUpdateDelayMillis = maxUpdateDelayMillis;
            return this;
        }

        public Builder setMaxUpdates(int maxUpdates) {
            Preconditions.checkArgument(maxUpdates > 0, "maxUpdates must be greater than 0");
            this.maxUpdates = maxUpdates;
            return this;
        }

        public Builder setMinUpdateDistanceMeters(float minUpdateDistanceMeters) {
            Preconditions.checkArgument(minUpdateDistanceMeters >= 0.0F, "minUpdateDistanceMeters must be greater than or equal to 0");
            this.minUpdateDistanceMeters = minUpdateDistanceMeters;
            return this;
        }

        /**
         * The literal -1 here is the same value as IMPLICIT_MIN_UPDATE_INTERVAL.
         */
        public Builder setMinUpdateIntervalMillis(long minUpdateIntervalMillis) {
            Preconditions.checkArgument(minUpdateIntervalMillis == -1L || minUpdateIntervalMillis >= 0L,
                    "minUpdateIntervalMillis must be greater than or equal to 0, or IMPLICIT_MIN_UPDATE_INTERVAL");
            this.minUpdateIntervalMillis = minUpdateIntervalMillis;
            return this;
        }

        public Builder setPriority(int priority) {
            PriorityHelper.checkPriority(priority);
            this.priority = priority;
            return this;
        }

        public Builder setWaitForAccurateLocation(boolean waitForAccurateLocation) {
            this.waitForAccurateLocation = waitForAccurateLocation;
            return this;
        }
    }
}
