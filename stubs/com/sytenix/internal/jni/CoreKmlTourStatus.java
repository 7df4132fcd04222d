// Stand-in for the map SDK's native core class CoreKmlTourStatus (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreKmlTourStatus extends CoreObject {
    public CoreKmlTourStatus() {}
}
