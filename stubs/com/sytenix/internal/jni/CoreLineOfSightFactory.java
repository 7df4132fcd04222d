// Stand-in for the map SDK's native core class CoreLineOfSightFactory (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreLineOfSightFactory extends CoreObject {
    public CoreLineOfSightFactory() {}
}
