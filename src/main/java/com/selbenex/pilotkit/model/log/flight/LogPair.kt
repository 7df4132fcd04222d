/*
 * Holds two logged values recorded together at one float at value.
 */
package com.selbenex.pilotkit.model.log.flight

data class LogPair<A, B>(
    val at: Float,
    val first: A,
    val second: B
)
