// Stand-in for the map SDK's native core class CoreSentenceReceivedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreSentenceReceivedCallbackListener {
    void call(String sentence);
}
