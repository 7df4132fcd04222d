// Stand-in for the map SDK's native error.
package com.sytenix.internal.jni;

public class CoreError extends CoreObject {
    public final String message;

    public CoreError(String message) { this.message = message; }
}
