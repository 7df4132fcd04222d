// Stand-in for the map SDK's native core class CoreOnKMLNodeRefreshStatusChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreOnKMLNodeRefreshStatusChangedCallbackListener {
    void call(CoreKMLNode node, CoreKmlRefreshStatus refreshStatus);
}
