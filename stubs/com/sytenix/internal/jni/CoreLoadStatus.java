// Stand-in for the map SDK's native core class CoreLoadStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreLoadStatus {
    FAILEDTOLOAD, LOADED, LOADING, NOTLOADED;
}
