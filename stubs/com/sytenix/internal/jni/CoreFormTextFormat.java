// Stand-in for the map SDK's native core class CoreFormTextFormat (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormTextFormat extends CoreObject {
    public CoreFormTextFormat() {}
}
