// Stand-in for the map SDK's ArcadeEvaluationResult.
package com.sytenix.arcade

import com.sytenix.internal.jni.CoreArcadeEvaluationResult
import com.sytenix.internal.wrapping.WrappingFactory

public open class ArcadeEvaluationResult internal constructor(internal val coreArcadeEvaluationResult: CoreArcadeEvaluationResult) {
    internal companion object Factory : WrappingFactory<CoreArcadeEvaluationResult, ArcadeEvaluationResult>(::ArcadeEvaluationResult)
}
