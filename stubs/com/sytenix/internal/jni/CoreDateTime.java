// Stand-in for the map SDK's native date-time (milliseconds since the epoch).
package com.sytenix.internal.jni;

public class CoreDateTime extends CoreObject {
    private final long millis;

    public CoreDateTime(long millis) { this.millis = millis; }

    public long toUnixMilliseconds() { return millis; }
}
