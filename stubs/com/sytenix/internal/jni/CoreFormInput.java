// Stand-in for the map SDK's native core class CoreFormInput (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreFormInput extends CoreObject {
    public CoreFormInput() {}
}
