// Stand-in for the map SDK's native core class CoreCreateAudioPlayerCallbackCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreCreateAudioPlayerCallbackCallbackListener {
    void call(String audioPath);
}
