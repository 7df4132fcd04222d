/*
 * Holds three logged values recorded together at one float at value.
 */
package com.selbenex.pilotkit.model.log.flight

data class LogTriple<A, B, C>(
    val at: Float,
    val first: A,
    val second: B,
    val third: C
)
