/*
 * Adapts a Koin scope lookup to a plain function. Each invoke() resolves a fresh
 * OpenCvFrameListener with the stored qualifier and parameters.
 */
package com.selbenex.dji5system.manager

import com.selbenex.autotrack.OpenCvFrameListener
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class OpenCvFrameListenerProvider(
    private val scope: Scope,
    private val qualifier: Qualifier?,
    private val parameters: (() -> DefinitionParameters)?
) : () -> OpenCvFrameListener {
    override fun invoke(): OpenCvFrameListener = scope.get(qualifier, parameters)
}
