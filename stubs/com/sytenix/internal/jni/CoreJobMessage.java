// Stand-in for the map SDK's native core class CoreJobMessage (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreJobMessage extends CoreObject {
    public CoreJobMessage() {}
}
