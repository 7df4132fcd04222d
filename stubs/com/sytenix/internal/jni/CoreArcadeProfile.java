// Stand-in for the map SDK's native core class CoreArcadeProfile (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreArcadeProfile extends CoreObject {
    public CoreArcadeProfile() {}
}
