package com.amazon.A3L.location.internal.utils;

import java.util.concurrent.TimeUnit;

/**
 * @hide
 */
public final class A3LLocationConstants {
  /**
   * Name tag for the A3L location layer, alongside the GOOGLE_LOCATION and ANDROID_LOCATION
   * implementation tags below.
   */
  public static final String A3L_LOCATION = "A3L Location";
  /**
   * A description tag for Google's play services location implementation
   * @hide
   */
  public static final String GOOGLE_LOCATION = "googleLocationService";
  /**
   * A description tag for Android's generic location services implementation
   * @hide
   */
  public static final String ANDROID_LOCATION = "androidLocationService";
  /**
   * key used to get location availability status from google location provider
   */
  public static final String EXTRA_LOCATION_AVAILABILITY_KEY="com.google.android.gms.location.EXTRA_LOCATION_AVAILABILITY";
  /**
   * key used to get google location setting states from google location provider
   */
  public static final String GOOGLE_LOCATION_SETTINGS_STATES_KEY = "com.google.android.gms.location.LOCATION_SETTINGS_STATES";

  /**
   * size of google location setting states list
   */
  public static final int GOOGLE_LOCATION_SETTINGS_STATES_SIZE = 6;

   public static final int TWO = 2;

  /**
   * fully qualified name of the google api availability light class
   */
   public static final String GOOGLE_API_AVAILABILITY_LIGHT_CLASS = "com.google.android.gms.common.GoogleApiAvailabilityLight";
  /**
   * fully qualified name of the connection result class
   */
   public static final String CONNECTION_RESULT_CLASS = "com.google.android.gms.common.ConnectionResult";

//region request helper constants
  public static final int MAXIMUM_BUFFER = 27; // Represents maximum buffer size.

  /**
   * constant used for the negative sign
   */
  public static final char NEGATIVE_SIGN = '-';
  /**
   * constant for the openning bracket
   */
  public static final char OPENING_BRACKET = '[';
  /**
   * constant for closing bracket
   */
  public static final char CLOSING_BRACKET = ']';
  /**
   * constant for a comma
   */
  public static final String COMMA = ", ";
  /**
   * constant for days
   */
  public static final String DAY = "d";
  /**
   * constant for hours
   */
  public static final String HOUR = "h";
  /**
   * constant for minutes
   */
  public static final String MINUTE = "m";
  /**
   * constant for seconds
   */
  public static final String SECOND = "s";
  /**
   * constant for milliseconds
   */
  public static final String MILLIS = "ms";

  /**
   * one second in milliseconds (1000 ms)
   */
  public static final long SECOND_IN_MILLIS = TimeUnit.SECONDS.toMillis(1);
  /**
   * one minute in milliseconds (60000 ms)
   */
  public static final long MINUTE_IN_MILLIS = TimeUnit.MINUTES.toMillis(1);
  /**
   * one hour in milliseconds (3600000 ms)
   */
  public static final long HOUR_IN_MILLIS = TimeUnit.HOURS.toMillis(1);
  /**
   * one day in milliseconds (86400000 ms)
   */
  public static final long DAY_IN_MILLIS = TimeUnit.DAYS.toMillis(1);

  //region string constants for location tostrings
  /**
   * String used in locationRequest toString
   */
  public static final String REQUEST_TO_STRING = "Request";
  /**
   * String used in locationRequest toString
   */
  public static final String MAX_UPDATES_TO_STRING = "maxUpdates=";
  /**
   * String used in locationRequest toString
   */
  public static final String LOW_POWER_TO_STRING = "LOW_POWER";
  /**
   * String used in locationRequest toString
   */
  public static final String BALANCED_POWER_ACCURACY_TO_STRING = "BALANCED_POWER_ACCURACY";
  /**
   * String used in locationRequest toString
   */
  public static final String HIGH_ACCURACY_TO_STRING = "HIGH_ACCURACY";
  /**
   * String used in locationRequest toString
   */
  public static final String PASSIVE_TO_STRING = "PASSIVE";
  /**
   * String used in locationRequest toString
   */
  public static final String GRANULARITY_PERMISSION_LEVEL = "GRANULARITY_PERMISSION_LEVEL";
  /**
   * String used in locationRequest toString
   */
  public static final String GRANULARITY_FINE = "GRANULARITY_FINE";
  /**
   * String used in locationRequest toString
   */
  public static final String GRANULARITY_COARSE = "GRANULARITY_COARSE";
  /**
   * String used in locationRequest toString
   */
  public static final String WAIT_FOR_ACCURATE_LOCATION_TO_STRING = "waitForAccurateLocation";
  /**
   * String used in locationRequest toString
   */
  public static final String DURATION_TO_STRING = "duration=";
  /**
   * String used in locationRequest toString
   */
  public static final String MAX_AGE_TO_STRING = "maxAge=";

  /**
   * Like the other toString prefixes, these end in '=' so the value can be appended directly after
   * them.
   */
  public static final String MIN_UPDATE_DISTANCE_TO_STRING = "minUpdateDistance=";
  public static final String MIN_UPDATE_INTERVAL_TO_STRING = "minUpdateInterval=";
  public static final String MAX_UPDATE_AGE_TO_STRING = "maxUpdateAge=";

//endregion

  //region A3l constant strings for errors
  public static final String ERROR_MESSAGE_MAX_UPDATE_AGE_MILLIS_LESS_THAN_ZERO_OR_IMPLICIT_VALUE = "maxUpdateAgeMillis must be greater than or equal to 0, or IMPLICIT_MAX_UPDATE_AGE";
  /**
   * Each message states the accepted range for one request field: zero or more for the times and
   * the distance, and at least one for maxUpdates and durationMillis.
   */
  public static final String ERROR_MESSAGE_MIN_UPDATE_INTERVAL_MILLIS_OR_IMPLICIT_VALUE = "minUpdateIntervalMillis must be greater than or equal to 0, or IMPLICIT_MIN_UPDATE_INTERVAL";
  public static final String ERROR_MESSAGE_MAX_AGE_MILLIS_LESS_THAN_ZERO = "maxUpdateAgeMillis must be greater than or equal to 0";
  public static final String ERROR_MESSAGE_INTERVAL_MILLIS_LESS_THAN_ZERO = "intervalMillis must be greater than or equal to 0";
  public static final String ERROR_MESSAGE_MAX_UPDATES_LESS_THAN_ONE = "maxUpdates must be greater than 0";
  public static final String ERROR_MESSAGE_MIN_UPDATE_DISTANCE_METERS_LESS_THAN_ZERO = "minUpdateDistanceMeters must be greater than or equal to 0";
  public static final String ERROR_MESSAGE_MAX_UPDATE_DELAY_MILLIS_LESS_THAN_ZERO = "maxUpdateDelayMillis must be greater than or equal to 0";
  public static final String ERROR_MESSAGE_DURATION_MILLIS_LESS_THAN_ONE = "durationMillis must be greater than 0";

  /**
   * These three messages end in ": " so the rejected value can be appended after them.
   */
  public static final String ERROR_MESSAGE_ILLEGAL_MAX_WAIT_TIME="illegal max wait time: ";
  public static final String ERROR_MESSAGE_ILLEGAL_FASTEST_INTERVAL="illegal fastest interval: ";
  public static final String ERROR_MESSAGE_INVALID_NUM_UPDATES="invalid numUpdates: ";
  //endregion

  public static final long DEFAULT_MIN_UPDATE_INTERVAL_MILLIS = 600000L;
  /**
   * 3600000 ms is one hour. The default minimum update interval above, 600000 ms, is ten minutes.
   */
  public static final long DEFAULT_INTERVAL_MILLIS = 3600000L;

  /**
   * 60000 ms is one minute.
   */
  public static final long CURRENT_LOCATION_DEFAULT_MAX_UPDATE_AGE = 60000;
  public static final int ZERO = 0;

  //endregion

  //region Resolution constants
  public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
  //endregion
}
