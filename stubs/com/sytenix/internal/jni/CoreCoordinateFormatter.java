// Stand-in for the map SDK's native core class CoreCoordinateFormatter (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreCoordinateFormatter extends CoreObject {
    public CoreCoordinateFormatter() {}
}
