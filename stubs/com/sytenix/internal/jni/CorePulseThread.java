// Stand-in for the map SDK's native core class CorePulseThread (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CorePulseThread {
    USERDEFINED;
}
