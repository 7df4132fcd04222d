// Stand-in for the map SDK's native core class CoreFieldType (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFieldType extends CoreObject {
    public CoreFieldType() {}
}
