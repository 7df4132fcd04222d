// Stand-in for the map SDK's native core class CoreProgressChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreProgressChangedCallbackListener {
    void call();
}
