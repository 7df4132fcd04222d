// Stand-in for the map SDK's native core class CoreLabelDeconflictionStrategy (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public enum CoreLabelDeconflictionStrategy {
    STATIC;
}
