// Stand-in for the map SDK's native core class CoreTranslationFactorChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreTranslationFactorChangedCallbackListener {
    void call();
}
