// Stand-in for the map SDK's native core class CoreMobileMapPackage (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreMobileMapPackage extends CoreObject {
    public CoreMobileMapPackage() {}
}
