// Stand-in for the map SDK's native core class CoreFileParts (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFileParts extends CoreObject {
    public Object size;
    public CoreFileParts() {}
    public Object at(Object a0) { return null; }
}
