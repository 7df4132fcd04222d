/*
 * A function that fetches the Android Context from the given Koin scope whenever it is invoked.
 */
package com.selbenex.pilotcore

import android.content.Context

import org.koin.core.scope.Scope

/**
 * Synthetic lookup lambda
 */
internal class ContextLookup(private val receiver: Scope) : () -> Context {
	override fun invoke() = receiver.get<Context>()
}
