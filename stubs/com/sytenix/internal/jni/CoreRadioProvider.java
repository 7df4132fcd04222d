// Stand-in for the map SDK's native core class CoreRadioProvider (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreRadioProvider extends CoreObject {
    public CoreRadioProvider() {}
}
