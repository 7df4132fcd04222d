// Stand-in for the map SDK's native core class CoreConnectionStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreConnectionStatus {
    CONNECTING, FAILED;
    public Object toConnectionStatusWithError(Object a0) { return null; }
}
