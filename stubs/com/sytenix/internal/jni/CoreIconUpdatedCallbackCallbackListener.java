// Stand-in for the map SDK's native core class CoreIconUpdatedCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreIconUpdatedCallbackCallbackListener {
    void call();
}
