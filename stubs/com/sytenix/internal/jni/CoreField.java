// Stand-in for the map SDK's native core class CoreField (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreField extends CoreObject {
    public CoreField() {}
}
