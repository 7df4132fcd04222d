// Stand-in for the map SDK's native core class CoreOnKMLNodeBalloonVisibilityChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreOnKMLNodeBalloonVisibilityChangedCallbackListener {
    void call(CoreKMLNode node, boolean isVisible);
}
