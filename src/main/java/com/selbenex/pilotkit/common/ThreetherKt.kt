/*
 * Extracts the held value from a Threether whose branches share one type, and wraps values into
 * each branch.
 */
@file:JvmName("ThreetherKt")

package com.selbenex.pilotkit.common

/**
 * The casts are unchecked, and the when is exhaustive because Threether is sealed.
 */
fun <GCD> Threether<GCD, GCD, GCD>.getValue(): GCD = when (this) {
  is Threether.First<*> -> this.first as GCD
  is Threether.Second<*> -> this.second as GCD
  is Threether.Third<*> -> this.third as GCD
}

fun <A> first(value: A): Threether.First<A> = Threether.First(value)

fun <B> second(value: B): Threether.Second<B> = Threether.Second(value)

fun <C> third(value: C): Threether.Third<C> = Threether.Third(value)
