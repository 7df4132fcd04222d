// Stand-in for the map SDK's FormExpressionEvaluationError.
package com.sytenix.mapping.featureforms

import com.sytenix.internal.jni.CoreFormExpressionEvaluationError
import com.sytenix.internal.wrapping.WrappingFactory

public open class FormExpressionEvaluationError internal constructor(internal val coreFormExpressionEvaluationError: CoreFormExpressionEvaluationError) {
    internal companion object Factory : WrappingFactory<CoreFormExpressionEvaluationError, FormExpressionEvaluationError>(::FormExpressionEvaluationError)
}
