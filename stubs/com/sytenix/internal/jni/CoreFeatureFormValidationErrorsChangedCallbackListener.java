// Stand-in for the map SDK's native core class CoreFeatureFormValidationErrorsChangedCallbackListener (the engine draws nothing; state is kept).
package com.sytenix.internal.jni;

public interface CoreFeatureFormValidationErrorsChangedCallbackListener {
    void call(CoreDictionary validationErrors);
}
