// Stand-in for the map SDK's native core class CoreLocatorInfo (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLocatorInfo extends CoreObject {
    public CoreLocatorInfo() {}
}
