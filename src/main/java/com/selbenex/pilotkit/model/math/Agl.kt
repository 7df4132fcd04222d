package com.selbenex.pilotkit.model.math

@JvmInline
value class Agl private constructor(val double: Double) : Comparable<Agl> {
    val float: Float get() = double.toFloat()
    val int: Int get() = double.toInt()

    override fun compareTo(other: Agl): Int {
        return double.compareTo(other.double)
    }

    fun toHat(homeElevation: Double, currentGroundElevation: Double): Hat? {
        // Height above the current ground, e.g. 100 AGL with home at 50 and ground at 80 gives 70.
        return Hat(this.double + homeElevation - currentGroundElevation)
    }

    fun toMsl(homeElevation: Double): Msl? {
        return Msl(homeElevation + this.double)
    }

    companion object {
        operator fun invoke(double: Double): Agl = Agl(double)
        operator fun invoke(int: Int): Agl = Agl(int.toDouble())
    }
}
