// Stand-in for the map SDK's native HTTP operations.
package com.sytenix.internal.jni;

public enum CoreHttpOperation { GET, POST, POSTMULTIPART, RAWPOST }
