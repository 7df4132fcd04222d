// Stand-in for the map SDK's native core class CoreFieldFormElementValidationErrorsChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreFieldFormElementValidationErrorsChangedCallbackListener {
    void call(CoreArray validationErrors);
}
