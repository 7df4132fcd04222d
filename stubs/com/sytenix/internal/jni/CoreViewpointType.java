// Stand-in for the map SDK's native viewpoint types.
package com.sytenix.internal.jni;

public enum CoreViewpointType { BOUNDINGGEOMETRY, CENTERANDSCALE }
