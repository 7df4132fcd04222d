/*
 * Wraps a Koin scope, an optional qualifier and optional parameters as a function that resolves an
 * AuthService from that scope on every call, not at construction.
 */
package com.selbenex.pilotcore

import com.selbenex.pilotkit.service.auth.AuthService

import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

/**
 * Synthetic lookup lambda
 */
class AuthServiceLookup(private val scope: Scope, private val qualifier: Qualifier?, private val parameters: ParametersDefinition?) : () -> AuthService {
	override fun invoke(): AuthService = scope.get(AuthService::class, qualifier, parameters)
}
