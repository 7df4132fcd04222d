/*
 * Holds one logged datum recorded at one float at value.
 */
package com.selbenex.pilotkit.model.log.flight

data class LogSingle<T>(
    val at: Float,
    val datum: T
)
