// Stand-in for the map SDK's native core class CoreJobDoneCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreJobDoneCallbackListener {
    void call();
}
