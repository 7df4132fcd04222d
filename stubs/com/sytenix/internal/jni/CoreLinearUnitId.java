// Stand-in for the map SDK's native core class CoreLinearUnitId (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreLinearUnitId {
    METERS;
}
