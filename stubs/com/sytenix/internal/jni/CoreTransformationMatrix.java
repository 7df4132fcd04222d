// Stand-in for the map SDK's native core class CoreTransformationMatrix (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreTransformationMatrix extends CoreObject {
    public CoreTransformationMatrix() {}
}
