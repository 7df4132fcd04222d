// Stand-in for the map SDK's native geometry types.
package com.sytenix.internal.jni;

public enum CoreGeometryType { UNKNOWN, POINT, ENVELOPE, POLYLINE, POLYGON, MULTIPOINT }
