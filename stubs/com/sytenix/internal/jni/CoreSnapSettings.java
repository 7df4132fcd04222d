// Stand-in for the map SDK's native core class CoreSnapSettings (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreSnapSettings extends CoreObject {
    public CoreSnapSettings() {}
}
