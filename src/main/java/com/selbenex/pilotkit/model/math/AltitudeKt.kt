/*
 * Extension properties turn strings and numbers into Agl, Msl and Hat values, widening Float and
 * Short first. Hat has no String form.
 */
@file:JvmName("AltitudeKt")

package com.selbenex.pilotkit.model.math

inline val String.agl get() = Agl(toDouble())
inline val Double.agl get() = Agl(this)
inline val Float.agl get() = Agl(this.toDouble())
inline val Int.agl get() = Agl(this)
inline val Short.agl get() = Agl(this.toInt())


inline val String.msl get() = Msl(toDouble())
inline val Double.msl get() = Msl(this)
inline val Float.msl get() = Msl(this.toDouble())
inline val Int.msl get() = Msl(this)
inline val Short.msl get() = Msl(this.toInt())


inline val Double.hat get() = Hat(this)
inline val Float.hat get() = Hat(this.toDouble())
inline val Int.hat get() = Hat(this)
inline val Short.hat get() = Hat(this.toInt())
