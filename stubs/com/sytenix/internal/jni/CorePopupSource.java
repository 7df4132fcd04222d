// Stand-in for the map SDK's native core class CorePopupSource (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePopupSource extends CoreObject {
    public CorePopupSource() {}
}
