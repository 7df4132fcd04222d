// Stand-in for the map SDK's native core class CoreFilePart (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFilePart extends CoreObject {
    public CoreFilePart() {}
}
