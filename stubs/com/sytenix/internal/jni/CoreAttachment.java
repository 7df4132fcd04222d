// Stand-in for the map SDK's native core class CoreAttachment (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAttachment extends CoreObject {
    public CoreAttachment() {}
}
