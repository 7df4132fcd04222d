// Stand-in for the map SDK's native core class CoreSnapState (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreSnapState {
    SNAPPEDTOFEATURE, SNAPPEDTOGEOMETRYGUIDE, UNSNAPPED;
}
