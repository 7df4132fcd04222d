// Stand-in for the map SDK's native core class CoreAuthenticationChallengeQueue (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreAuthenticationChallengeQueue extends CoreObject {
    public CoreAuthenticationChallengeQueue() {}
}
