package com.selbenex.pilotkit.common

/**
 * Holds exactly one value, either a Left or a Right.
 */
sealed class Either<out A, out B> {
    data class Left<out A>(val left: A) : Either<A, Nothing>()
    data class Right<out B>(val right: B) : Either<Nothing, B>()
}
