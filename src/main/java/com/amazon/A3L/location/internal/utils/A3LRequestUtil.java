/*
 * Turns a millisecond duration into compact text, using the unit suffixes and sizes defined in
 * A3LLocationConstants.
 */
package com.amazon.A3L.location.internal.utils;

/**
 * @hide
 */
public final class A3LRequestUtil {

  /** Formats a millisecond duration as days, hours, minutes, seconds and milliseconds, e.g. "1h30m". */
  public static String getFormattedMillis(long intervalMillis) {
    StringBuilder sb = new StringBuilder();
    // Zero needs its own case, because every unit step below would be skipped and an empty string
    // returned.
    if (intervalMillis == 0) {
      sb.append("0s");
    } else {
      // Reserve room for the longest possible formatted duration
      sb.ensureCapacity(sb.length() + A3LLocationConstants.MAXIMUM_BUFFER);
      if (intervalMillis < 0) {
        sb.append(A3LLocationConstants.NEGATIVE_SIGN);
        // Negating Long.MIN_VALUE overflows back to itself, so it is replaced by Long.MAX_VALUE;
        // the printed magnitude is then one millisecond short.
        intervalMillis = (intervalMillis == Long.MIN_VALUE ? Long.MAX_VALUE : -intervalMillis);
      }

      // Each step appends the whole count of a unit and keeps only the remainder, so units with a
      // zero count are left out; 90061001 becomes "1d1h1m1s1ms" and 5400000 becomes "1h30m".
      if (intervalMillis >= A3LLocationConstants.DAY_IN_MILLIS) {
        sb.append(intervalMillis / A3LLocationConstants.DAY_IN_MILLIS).append(A3LLocationConstants.DAY);
        intervalMillis %= A3LLocationConstants.DAY_IN_MILLIS;
      }
      if (intervalMillis >= A3LLocationConstants.HOUR_IN_MILLIS) {
        sb.append(intervalMillis / A3LLocationConstants.HOUR_IN_MILLIS).append(A3LLocationConstants.HOUR);
        intervalMillis %= A3LLocationConstants.HOUR_IN_MILLIS;
      }
      if (intervalMillis >= A3LLocationConstants.MINUTE_IN_MILLIS) {
        sb.append(intervalMillis / A3LLocationConstants.MINUTE_IN_MILLIS).append(A3LLocationConstants.MINUTE);
        intervalMillis %= A3LLocationConstants.MINUTE_IN_MILLIS;
      }
      if (intervalMillis >= A3LLocationConstants.SECOND_IN_MILLIS) {
        sb.append(intervalMillis / A3LLocationConstants.SECOND_IN_MILLIS).append(A3LLocationConstants.SECOND);
        intervalMillis %= A3LLocationConstants.SECOND_IN_MILLIS;
      }

      // Leftover milliseconds are appended only when non-zero, so 1500 gives "1s500ms" but 2000
      // gives "2s".
      if (intervalMillis > 0) {
        sb.append(intervalMillis).append(A3LLocationConstants.MILLIS);
      }
    }
    return sb.toString();
  }
 }
