/*
 * Helpers that build Left and Right values. When both sides have the same type, value reads
 * whichever side is present.
 */
package com.selbenex.pilotkit.common

fun <A> left(value: A): Either.Left<A> = Either.Left(value)

fun <B> right(value: B): Either.Right<B> = Either.Right(value)

val <GCD> Either<GCD, GCD>.value: GCD
    get() {
        return when (this) {
            is Either.Left -> this.left
            is Either.Right -> this.right
        }
    }
