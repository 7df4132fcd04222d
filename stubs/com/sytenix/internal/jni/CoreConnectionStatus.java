// Stand-in for the map SDK's native connection states.
package com.sytenix.internal.jni;

public enum CoreConnectionStatus { DISCONNECTED, CONNECTING, CONNECTED, FAILED }
