// Stand-in for the map SDK's native core class CoreViewLabelProperties (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreViewLabelProperties extends CoreObject {
    public CoreViewLabelProperties() {}
}
