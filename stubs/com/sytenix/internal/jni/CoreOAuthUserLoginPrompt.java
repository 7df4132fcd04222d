// Stand-in for the map SDK's native core class CoreOAuthUserLoginPrompt (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreOAuthUserLoginPrompt extends CoreObject {
    public CoreOAuthUserLoginPrompt() {}
}
