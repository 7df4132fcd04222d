// Stand-in for the A3L messaging SDK's PlatformNotSupportedException: the device has no supported push platform.
package com.amazon.A3L.messaging.exception;

public class PlatformNotSupportedException extends Exception {
    public PlatformNotSupportedException(String message) {
        super(message);
    }
}
