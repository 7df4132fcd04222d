// Stand-in for the map SDK's native core class CoreOAuthUserLoginCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreOAuthUserLoginCallbackListener {
    void call(CoreOAuthUserLoginPrompt prompt);
}
