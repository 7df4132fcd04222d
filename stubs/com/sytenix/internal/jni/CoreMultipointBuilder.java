// Stand-in for the map SDK's native core class CoreMultipointBuilder (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMultipointBuilder extends CoreObject {
    public CoreMultipointBuilder() {}
}
