// Stand-in for the map SDK's native core class CorePopupSourceImpl (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CorePopupSourceImpl extends CoreObject {
    public CorePopupSourceImpl() {}
}
