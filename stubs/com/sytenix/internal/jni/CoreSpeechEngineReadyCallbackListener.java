// Stand-in for the map SDK's native core class CoreSpeechEngineReadyCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreSpeechEngineReadyCallbackListener {
    void call(CoreElementOutput status);
}
