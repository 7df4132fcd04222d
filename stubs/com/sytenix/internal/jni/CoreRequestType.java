// Stand-in for the map SDK's native request types.
package com.sytenix.internal.jni;

public enum CoreRequestType { REQUEST, TILEREQUEST }
