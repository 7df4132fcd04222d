// Stand-in for the map SDK's native core class CoreVoiceGuidance (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public class CoreVoiceGuidance extends CoreObject {
    public CoreVoiceGuidance() {}
}
