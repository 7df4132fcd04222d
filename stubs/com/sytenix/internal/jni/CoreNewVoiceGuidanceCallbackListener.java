// Stand-in for the map SDK's native core class CoreNewVoiceGuidanceCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreNewVoiceGuidanceCallbackListener {
    void call(CoreVoiceGuidance voiceGuidance);
}
