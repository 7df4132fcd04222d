/*
 * Wraps a Koin scope, an optional qualifier and optional parameters as a function that resolves a
 * Serializer from that scope on every call, not at construction.
 */
package com.selbenex.pilotcore

import com.selbenex.pilotkit.service.system.Serializer

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Synthetic lookup lambda
 */
class SerializerLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> Serializer {
	override fun invoke(): Serializer = scope.get(Serializer::class, qualifier, parameters)
}
